/*
 * Passes every action event to the key store dialog's handleAction, ignoring the event's command
 * and source.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeActionListener
        implements ActionListener {
    final KeyStoreDialog dialog;

    InvokeActionListener(KeyStoreDialog inDialog) {
        dialog = inDialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        dialog.handleAction();
    }
}
