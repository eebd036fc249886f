package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

/**
 * View menu item that opens the settings.
 */
public class JbActionButton extends ActionBase implements Refreshable {

    public JbActionButton(ActionListener listener, AppContext context, String label) {
        super(listener, context, label);
    }

    public void refresh() {
        context.showSettings();
    }
}
