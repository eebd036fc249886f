/*
 * Action listener that forwards each click to ButtonPanel.moveDown on the panel it was built with.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DownListener implements ActionListener {
    final ButtonPanel panel;

    DownListener(ButtonPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        ButtonPanel.moveDown(panel);
    }
}
