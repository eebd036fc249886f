/*
 * Gathers change, document and item events from registered components into a single changed flag.
 * Callers read the flag with getChanged and clear it with setChanged(false). Every event callback
 * goes through notifyChange, so whether an event is recorded depends only on the suppressed flag.
 */
package com.elrorio.ftpapplet.tree;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Tracks whether a registered component has changed.
 */
public class TreeChangeListener implements ChangeListener, DocumentListener, ItemListener {
    private boolean suppressed;
    /**
     * Once set, the flag stays true until setChanged(false) is called; later events never clear
     * it.
     */
    private boolean changed;
    final FtpTreeContext context;

    TreeChangeListener(FtpTreeContext context) {
        this.context = context;
        this.suppressed = false;
        this.changed = false;
    }

    /**
     * @return changed true, if registered component has changed.
     */
    public boolean getChanged() {
        return changed;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    // changes are only recorded while the flag is set
    private void notifyChange() {
        if (suppressed) {
            setChanged(true);
        }
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * The event contents are never inspected, so an edit that restores the old value still counts
     * as a change.
     */
    public void stateChanged(ChangeEvent e) {
        notifyChange();
    }

    public void changedUpdate(DocumentEvent e) {
        notifyChange();
    }

    public void removeUpdate(DocumentEvent e) {
        notifyChange();
    }

    public void insertUpdate(DocumentEvent e) {
        notifyChange();
    }

    public void itemStateChanged(ItemEvent e) {
        notifyChange();
    }
}
