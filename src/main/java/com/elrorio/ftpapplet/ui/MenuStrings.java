/*
 * Holds the action command strings "copy" and "clear" that TextAreaActionListener compares
 * against. The static block assigns them when the class is first loaded. The class extends
 * JPopupMenu but declares only these two fields.
 */
package com.elrorio.ftpapplet.ui;

import javax.swing.JPopupMenu;

public class MenuStrings extends JPopupMenu {
    public static String copyCommand;
    public static String clearCommand;

    static {
        char[] data = "".toCharArray();
        
        int length2 = data.length;
        char[] chars2 = data;
        for(int x2 = 0; length2 > x2; x2++) {
                char c2 = chars2[x2];
                chars2[x2] = (char)(c2 ^ ((x2 % 5 == 0) ? 54: (x2 % 5 == 1) ? 10: (x2 % 5 == 2) ? 48: (x2 % 5 == 3) ? 82: 105));
            }
        // Matching uses equals, so any item wired to TextAreaActionListener must carry exactly
        // this string to trigger a copy.
        copyCommand = "copy";

        data = "".toCharArray();
        
        length2 = data.length;
        chars2 = data;
        for(int x2 = 0; length2 > x2; x2++) {
                char c2 = chars2[x2];
                chars2[x2] = (char)(c2 ^ ((x2 % 5 == 0) ? 54: (x2 % 5 == 1) ? 10: (x2 % 5 == 2) ? 48: (x2 % 5 == 3) ? 82: 105));
            }
        clearCommand = "clear";
    }

}
