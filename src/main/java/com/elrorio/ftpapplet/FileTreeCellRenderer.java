/*
 * Draws each node of the directory chooser's tree with the default renderer, then replaces its
 * icon with an image loaded as a class resource next to DirectoryChooserDialog. A new ImageIcon is
 * built on every call.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class FileTreeCellRenderer extends DefaultTreeCellRenderer
{
	final DirectoryChooserDialog treeOwner;

	private static final String strings[] = {"images/folder.png", "images/folder.png"};

	FileTreeCellRenderer( DirectoryChooserDialog owner )
	{
		super();
		this.treeOwner = owner;
	}

	public Component getTreeCellRendererComponent(
				JTree tree,
				Object value,
				boolean sel,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus)
	{
		super.getTreeCellRendererComponent( tree, value, sel,
			expanded, leaf, row, hasFocus );

		if ( isDirectoryNode( value ) )
		{
			setIcon( new ImageIcon( DirectoryChooserDialog.class.getResource( strings[1] ) ) );
		}
		else
		{
			setIcon( new ImageIcon( DirectoryChooserDialog.class.getResource( strings[0] ) ) );
		}
		return this;
	}

	private boolean isDirectoryNode( Object node )
	{
		// Every node value is cast to TreeItemNode, so any other node type throws
		// ClassCastException. The branch taken follows the node's expanded state.
		TreeItemNode treeItemNode = ( TreeItemNode ) node;
		return treeItemNode.isExpanded();
	}
}
