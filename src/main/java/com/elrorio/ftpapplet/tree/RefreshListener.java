/*
 * Action listener that forwards each click to ButtonPanel.refresh on the panel it was built with.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
    final ButtonPanel panel;

    RefreshListener(ButtonPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent ev) {
        ButtonPanel.refresh(panel);
    }
}
