package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeActionListener
        implements ActionListener {
    final Dialog dialog;

    InvokeActionListener(Dialog inDialog) {
        dialog = inDialog;
    }
    
    public void actionPerformed(ActionEvent e) {
        dialog.handleAction();
    }
}
