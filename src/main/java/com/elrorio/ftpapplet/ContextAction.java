/*
 * An ActionBase action whose refresh asks the application context to refresh its actions.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ContextAction extends ActionBase implements Refreshable {
    public ContextAction(ActionListener al, AppContext context, String name) {
        super(al, context, name);
        this.context = context;
    }
    public void refresh() {
        context.refreshActions();
    }
}
