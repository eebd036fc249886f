/*
 * A JTree over the given model that asks an enclosing scroll pane for a fixed 200 by 250 pixel
 * viewport, whatever its content size.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

class ScrollableTree extends JTree {
  final DirectoryChooserDialog owner;

  ScrollableTree(DirectoryChooserDialog directoryChooserDialog, TreeModel treeModel) {
    super(treeModel);
    owner = directoryChooserDialog;
  }

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return new Dimension(200, 250);
  }
}
