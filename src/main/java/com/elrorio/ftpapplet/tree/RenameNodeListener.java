/*
 * Button action that passes each click straight to ButtonPanel.renameNode for the panel given at
 * construction.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameNodeListener implements ActionListener {
    final ButtonPanel panel;

    RenameNodeListener(ButtonPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        ButtonPanel.renameNode(panel);
    }
}
