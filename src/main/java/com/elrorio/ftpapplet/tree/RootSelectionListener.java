/*
 * Watches the tree selection and calls TreePanel.fireListeners whenever the newly selected path
 * ends at the root node; selecting any other node does nothing.
 */
package com.elrorio.ftpapplet.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class RootSelectionListener implements TreeSelectionListener {
    final TreePanel panel;

    RootSelectionListener(TreePanel panel) {
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent e) {
        SiteNode node = (SiteNode) e.getPath().getLastPathComponent();

        if (node.isRoot()) {
            TreePanel.fireListeners(panel);
        }
    }
}
