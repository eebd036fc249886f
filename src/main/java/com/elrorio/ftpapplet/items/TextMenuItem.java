package com.elrorio.ftpapplet.items;

import com.elrorio.ftpapplet.ActionBase;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.Refreshable;

import java.awt.event.ActionListener;

/**
 * Popup item that refreshes the listing of the panes.
 */
public class TextMenuItem extends ActionBase implements Refreshable {

    public TextMenuItem(ActionListener listener, AppContext context, String label) {
        super(listener, context, label);
    }

    public void refresh() {
        context.refresh();
    }
}
