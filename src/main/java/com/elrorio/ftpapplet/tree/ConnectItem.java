package com.elrorio.ftpapplet.tree;

import com.elrorio.ftpapplet.ActionBase;
import com.elrorio.ftpapplet.AppContext;

import java.awt.event.ActionListener;

/**
 * File menu item that connects to a site.
 */
public class ConnectItem extends ActionBase implements com.elrorio.ftpapplet.Refreshable {

    public ConnectItem(ActionListener listener, AppContext context, String label) {
        super(listener, context, label);
    }

    public void refresh() {
        context.connect();
    }
}
