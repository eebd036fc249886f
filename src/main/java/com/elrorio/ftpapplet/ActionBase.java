package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A menu item whose action is carried out by the <code>refresh</code> of its subclass: its
 * listener (the menu) calls it. It holds the context the action works on.
 */
public abstract class ActionBase extends JMenuItem {

    protected AppContext context;

    public ActionBase(ActionListener listener, AppContext context, String label) {
        super(label);
        this.context = context;
        addActionListener(listener);
    }
}
