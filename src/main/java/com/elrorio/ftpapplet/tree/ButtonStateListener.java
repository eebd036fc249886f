/*
 * Keeps the button panel in step with the tree selection. On each selection change it reads the
 * last node of the new path. It then enables or disables the rename, edit, delete, new and connect
 * buttons, depending on whether that node is the root, a proxy-auth node or an ordinary site.
 */
package com.elrorio.ftpapplet.tree;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

class ButtonStateListener implements TreeSelectionListener {
    final ButtonPanel panel;

    ButtonStateListener(ButtonPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(TreeSelectionEvent e) {
        SiteNode node = (SiteNode) e.getPath().getLastPathComponent();
        // The root can only receive new children, so the new button is the only one left enabled.
        if (node.isRoot()) {
            ButtonPanel.getRenameButton(panel).setEnabled(false);
            ButtonPanel.getEditButton(panel).setEnabled(false);
            ButtonPanel.getDeleteButton(panel).setEnabled(false);
            ButtonPanel.getNewButton(panel).setEnabled(true);
            // The panel may have no connect button, so each use of it is null-checked first.
            if (ButtonPanel.getConnectButton(panel) != null) {
                ButtonPanel.getConnectButton(panel).setEnabled(false);
            }
            return;
        }
        // A proxy-auth node can only be edited; canConnect decides whether connecting is allowed.
        if (node.isProxyAuth()) {
            ButtonPanel.getRenameButton(panel).setEnabled(false);
            ButtonPanel.getNewButton(panel).setEnabled(false);
            ButtonPanel.getDeleteButton(panel).setEnabled(false);
            ButtonPanel.getEditButton(panel).setEnabled(true);
            if (ButtonPanel.getConnectButton(panel) != null) {
                ButtonPanel.getConnectButton(panel).setEnabled(ButtonPanel.canConnect(panel, node));
            }
            return;
        }
        // An ordinary site allows every action, and canConnect again decides the connect button.
        ButtonPanel.getRenameButton(panel).setEnabled(true);
        ButtonPanel.getEditButton(panel).setEnabled(true);
        ButtonPanel.getDeleteButton(panel).setEnabled(true);
        ButtonPanel.getNewButton(panel).setEnabled(true);
        if (ButtonPanel.getConnectButton(panel) != null) {
            ButtonPanel.getConnectButton(panel).setEnabled(ButtonPanel.canConnect(panel, node));
        }
    }
}
