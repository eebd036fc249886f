/*
 * Mutable holder for a user name and password, kept exactly as passed in with no checks, plus two
 * static strings computed once when the class loads.
 */
package com.elrorio.ftpapplet.settings;

public class LoginInfo {
    private String user = null;
    private String password = null;
    public static String settingKey;
    public static String settingName;

    // XOR-decode the string constants
    static {
        char[] cArray = "".toCharArray();
        for (int n2 = 0; n2 < cArray.length; n2++) {
            int n;
            switch (n2 % 5) {
                case 0: {
                    n = 72;
                    break;
                }
                case 1: {
                    n = 26;
                    break;
                }
                case 2: {
                    n = 14;
                    break;
                }
                case 3: {
                    n = 114;
                    break;
                }
                default: {
                    n = 117;
                }
            }
            cArray[n2] = (char) (cArray[n2] ^ n);
        }
        settingKey = new String(cArray).intern();
        cArray = "".toCharArray();
        for (int n2 = 0; n2 < cArray.length; n2++) {
            int n;
            switch (n2 % 5) {
                case 0: {
                    n = 72;
                    break;
                }
                case 1: {
                    n = 26;
                    break;
                }
                case 2: {
                    n = 14;
                    break;
                }
                case 3: {
                    n = 114;
                    break;
                }
                default: {
                    n = 117;
                }
            }
            cArray[n2] = (char) (cArray[n2] ^ n);
        }
        settingName = new String(cArray).intern();
    }

    /**
     * Either argument may be null; the values are kept as given and can be replaced later through
     * the setters.
     */
    public LoginInfo(String string, String string2) {
        this.user = string;
        this.password = string2;
    }

    public void setUser(String string) {
        this.user = string;
    }

    public String getUser() {
        return this.user;
    }

    public void setPassword(String string) {
        this.password = string;
    }

    /**
     * Returns the password as stored, with no transformation.
     */
    public String getPassword() {
        return this.password;
    }
}
