/*
 * Forwards each action event to the held dialog's performAction, ignoring the event's details, so
 * any registered control triggers it.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegateListener implements ActionListener {
    final KeyStoreDialog target;

    ActionDelegateListener(KeyStoreDialog target) {
        this.target = target;
    }

    public void actionPerformed(ActionEvent e) {
        target.performAction();
    }

}
