/*
 * Directory chooser tree node that wraps a user object and keeps a reference to its dialog, plus
 * two flags set by callers: whether the node has been expanded and whether it stands for a drive
 * root.
 */
package com.elrorio.ftpapplet;

import javax.swing.tree.DefaultMutableTreeNode;

class TreeItemNode extends DefaultMutableTreeNode {

	private boolean expanded = false;
	private boolean rootEntry = false;
	final DirectoryChooserDialog folder;

	public TreeItemNode(DirectoryChooserDialog directoryChooserDialog, Object userObject) {
		super(userObject);
		folder = directoryChooserDialog;
	}

	public void setExpanded(boolean temp) {
		expanded = temp;
	}

	/** Marks a drive root of the local tree. */
	public void setRootEntry(boolean temp) {
		rootEntry = temp;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
