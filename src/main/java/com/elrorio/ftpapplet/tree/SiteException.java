/*
 * Checked exception carrying only a message, which its one constructor hands straight to
 * Exception.
 */
package com.elrorio.ftpapplet.tree;

public class SiteException extends Exception {
    public SiteException(final String s) {
        super(s);
    }
}
