/*
 * Action listener that forwards each click to ButtonPanel.addNode on the panel it was built with.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NewNodeListener implements ActionListener {
    final ButtonPanel panel;

    NewNodeListener(ButtonPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        ButtonPanel.addNode(panel);
    }
}
