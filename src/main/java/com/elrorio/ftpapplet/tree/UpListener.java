/*
 * Action listener that forwards each click to ButtonPanel.moveUp on the panel it was built with.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpListener implements ActionListener {
    final ButtonPanel panel;

    UpListener(ButtonPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        ButtonPanel.moveUp(panel);
    }
}
