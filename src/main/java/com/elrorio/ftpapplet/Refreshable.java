/*
 * Declares a single no-argument refresh operation that implementing classes provide.
 */
package com.elrorio.ftpapplet;

public interface Refreshable
{
    public void refresh();
}
