/*
 * Handles the login dialog's OK action by marking the dialog confirmed and storing the password
 * field's text, then disposing it so the stored values are set before it closes.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordOkListener implements ActionListener
{
    final LoginDialog dialog;

    PasswordOkListener(LoginDialog logindialog)
    {
        dialog = logindialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        LoginDialog.setConfirmed(dialog, true);
        LoginDialog.setPassword(dialog, new String(LoginDialog.getPasswordField(dialog).getPassword()));
        dialog.dispose();
    }
}
