package com.elrorio.ftpapplet;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/**
 * A transfer handler that hands a drop on its component to the context, while its setting is on.
 */
public abstract class SettingOption extends TransferHandler {

    protected AppContext context;

    private boolean state = true;

    public SettingOption(AppContext context) {
        this.context = context;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }

    public boolean canImport(TransferSupport support) {
        return state && support.isDrop();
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
