package com.elrorio.ftpapplet;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeItemNode extends DefaultMutableTreeNode {

	private boolean expanded = false;
	final DirectoryChooserDialog folder;

	public TreeItemNode(DirectoryChooserDialog directoryChooserDialog, Object userObject) {
		super(userObject);
		folder = directoryChooserDialog;
	}

	public void setExpanded(boolean temp) {
		expanded = temp;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
