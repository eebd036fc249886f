/*
 * Action listener that forwards each click to ButtonPanel.moveNode on the panel it was built with.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveNodeListener implements ActionListener {
    final ButtonPanel panel;

    MoveNodeListener(ButtonPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        ButtonPanel.moveNode(panel);
    }
}
