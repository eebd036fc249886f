/*
 * Button action that passes each click straight to ButtonPanel.deleteNode for the panel given at
 * construction.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteNodeListener implements ActionListener {
    final ButtonPanel panel;

    DeleteNodeListener(ButtonPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        ButtonPanel.deleteNode(panel);
    }
}
