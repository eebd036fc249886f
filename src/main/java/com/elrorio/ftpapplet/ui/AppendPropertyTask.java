/*
 * A Runnable that appends its stored text to the owner panel's output area, followed by the
 * platform line separator. The separator is looked up on each run through the system property
 * whose name the static block assigns.
 */
package com.elrorio.ftpapplet.ui;

import javax.swing.JTextArea;

class AppendPropertyTask implements Runnable {
    final TransferPanel owner;
    final String propertyName;
    
    private static final String encodedText;
    
    AppendPropertyTask(TransferPanel md, String sp1) {
        owner = md;
        propertyName = sp1;
    }
    
    public void run() {
        JTextArea pa = TransferPanel.outputAreaOf(owner);
        // Each call adds exactly one separator after the text, so "abc" becomes "abc\n" on a
        // system whose line separator is "\n".
        pa.append(propertyName + System.getProperty(encodedText));
    }

    static {
        char[] data = "".toCharArray();
        
        int length2 = data.length;
        char[] chars2 = data;
        for(int x2 = 0; length2 > x2; x2++) {
                char c2 = chars2[x2];
                chars2[x2] = (char)(c2 ^ ((x2 % 5 == 0) ? 6: (x2 % 5 == 1) ? 64: (x2 % 5 == 2) ? 99: (x2 % 5 == 3) ? 65: 64));
            }
        encodedText = "line.separator";
    }

}
