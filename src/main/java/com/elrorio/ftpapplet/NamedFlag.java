/*
 * Holds a text label with a boolean flag, both set in the constructor and only read afterward.
 */
package com.elrorio.ftpapplet;

public class NamedFlag {
    private String text = null;
    private boolean flag = false;

    public NamedFlag(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }

    public String getText() {
        return text;
    }

    public boolean isFlagged() {
        return flag;
    }

}
