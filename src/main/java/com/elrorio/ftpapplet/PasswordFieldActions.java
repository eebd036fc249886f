package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordFieldActions
        implements ActionListener {

    final PasswordField passwordField;
    private static final String[] strings;

    // XOR-decode the action command table
    static {
        String[] decoded = new String[3];
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ "\u0014-\u0018`\u0002".charAt(i % 5));
        }
        decoded[0] = "copy";
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ "\u0014-\u0018`\u0002".charAt(i % 5));
        }
        decoded[1] = "paste";
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] = (char) (chars[i] ^ "\u0014-\u0018`\u0002".charAt(i % 5));
        }
        decoded[2] = "cut";
        strings = decoded;
    }

    PasswordFieldActions(final PasswordField pField) {
        passwordField = pField;
    }

    private void Copy() {
        StringSelection str =
                new StringSelection(passwordField.getSelectedText());
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(str, passwordField);
    }

    private void Cut() {
        if (passwordField.getSelectedText() == null) {
            return;
        }
        StringSelection str =
                new StringSelection(passwordField.getSelectedText());
        Toolkit.getDefaultToolkit().getSystemClipboard()
                .setContents(str, passwordField);
        passwordField.replaceSelection("");
    }

    private void paste() {
        try {
            String str = PasswordField.getClipboardText(passwordField);
            if (passwordField.getSelectedText() != null) {
                passwordField.replaceSelection(str);
            }
            else {
                passwordField.setText(new String(passwordField.getPassword()) + str);
            }
        }
        catch( Exception e ) { e.printStackTrace(); }
    }

    public void actionPerformed(ActionEvent evt) {

        if (evt.getActionCommand().equals(strings[0])) {
            Copy();
        }

        else if (evt.getActionCommand().equals(strings[2])) {
            Cut();
        }

        else if (evt.getActionCommand().equals(strings[1])) {
            paste();
        }
    }
}
