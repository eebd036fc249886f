/*
 * Single callback that lets implementers such as ButtonDisabler reset their state on request.
 */
package com.elrorio.ftpapplet.tree;

public interface Refreshable {
    void refresh();
}
