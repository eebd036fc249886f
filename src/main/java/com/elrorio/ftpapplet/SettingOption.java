package com.elrorio.ftpapplet;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A transfer handler that hands a drop on its component to the context, while its setting is on.
 */
public abstract class SettingOption extends TransferHandler {

    protected AppContext context;

    private boolean state = true;
    private static SettingOption dragSource;

    public SettingOption(AppContext context) {
        this.context = context;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }

    /** A drop is taken from the other table only: a drag from a table keeps here the handler of that table. */
    public boolean canImport(TransferSupport support) {
        return state && support.isDrop() && dragSource != null && dragSource != this;
    }

    /** The dragged rows stay selected in their table, where the context takes them from. */
    protected Transferable createTransferable(JComponent source) {
        dragSource = this;
        return new StringSelection("");
    }

    protected void exportDone(JComponent source, Transferable data, int action) {
        dragSource = null;
    }

    public boolean importData(TransferSupport support) {
        if (!canImport(support))
            return false;
        apply((JComponent) support.getComponent());
        return true;
    }

    public int getSourceActions(JComponent c) {
        return state ? COPY : NONE;
    }

    /** Carries out the drop on the given component. */
    protected abstract void apply(JComponent target);
}
