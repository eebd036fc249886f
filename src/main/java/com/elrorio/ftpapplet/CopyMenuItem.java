package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * Popup item that copies the selection of its pane.
 */
public class CopyMenuItem extends ActionBase implements Refreshable {

    boolean remote;

    public CopyMenuItem(ActionListener listener, AppContext context, String label, boolean remote) {
        super(listener, context, label);
        this.remote = remote;
    }

    public void refresh() {
        context.copy();
    }
}
