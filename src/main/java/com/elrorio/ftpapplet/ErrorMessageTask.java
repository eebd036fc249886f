/*
 * Shows a modal error dialog over the context's frame, with its message and title looked up by two
 * keys. Wrapping the call in a Runnable lets the caller choose when and on which thread it runs;
 * the only state it holds is the context.
 */
package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

final class ErrorMessageTask implements Runnable {
    final AppContext context;


    /**
     * Index 0 is the message body key and index 1 the dialog title key.
     */
    private static final String[] messageKeys = { "error.local", "error.title" };

    // Resource keys are stored XOR-masked.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 120;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 23;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ErrorMessageTask( AppContext context ) {
        this.context = context;
    }

    public void run() {
        // showMessageDialog blocks until the user dismisses the dialog.
        JOptionPane.showMessageDialog( context.getFrame(),
                                                   context.getMessage( messageKeys[
        0] ), context.getMessage( messageKeys[1] ),
          JOptionPane.ERROR_MESSAGE );
    }
}
