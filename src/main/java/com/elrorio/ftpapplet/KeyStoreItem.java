package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * File menu item that opens the client certificate dialog ({@link KeyStoreDialog}).
 */
public class KeyStoreItem extends ActionBase implements Refreshable {

    public KeyStoreItem(ActionListener listener, AppContext context, String label) {
        super(listener, context, label);
    }

    public void refresh() {
        KeyStoreDialog.open(context);
    }
}
