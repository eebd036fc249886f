/*
 * Builds the path of the sites configuration file. It takes a base directory from system
 * properties and joins the fixed relative path held in subDirectory below it.
 */
package com.elrorio.ftpapplet.tree;

import java.io.File;

/**
 * Locates the configuration file below a directory taken from system properties.
 */
public class ConfigLocator {
    /**
     * This field is public and not final, so other code can reassign it; getConfigFile reads it
     * again on every call.
     */
    public static String subDirectory;
    private static final String[] encodedKeys;

    /**
     * With user.home set to /home/user the result is /home/user/.elrorio/sites.xml, because File
     * resolves the child's leading slash relative to the parent.
     */
    public static File getConfigFile() {
        File userHome = new File(getUserHome());
        return new File(userHome, subDirectory);
    }

    /**
     * Uses user.dir when user.home is unset or empty. If both are unset, the null result makes the
     * File constructor in getConfigFile throw NullPointerException.
     */
    private static String getUserHome() {
        String userHomeKey = System.getProperty(encodedKeys[0]);
        if (userHomeKey == null || userHomeKey.equals("")) {
            userHomeKey = System.getProperty(encodedKeys[1]);
        }
        return userHomeKey;
    }

    private static char[] toXorChars(String origString) {
        char[] origArray = origString.toCharArray();
        if (origArray.length < 2) { // short strings get an extra mask on the first char
            origArray[0] ^= (char)0x60;
        }
        return origArray;
    }

    private static String xorDecode(char[] xor) {
        for (int i = 0, l = xor.length; i < l; ++i) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 72;
                    break;
                default:
                    mask = 96;
                    break;
            }
            xor[i] = (char) (xor[i] ^ mask);
        }
        return (new String(xor)).intern();
    }

    static {
        encodedKeys = new String[] {
                "user.home",
                "user.dir"
        };
    }

    static {
        subDirectory = "/.elrorio/sites.xml";
    }
}
