package com.elrorio.ftpapplet;

import javax.swing.SwingWorker;

/**
 * Opens the selected row of the remote table (Enter or a double-click): a folder, or ".." for the
 * folder above, is entered and listed in the background; a file is downloaded where the
 * settings allow a double-click transfer.
 */
class RefreshTask extends SwingWorker<Boolean, Void> {

    private final AppContext context;
    private final TransferItem item;

    RefreshTask(ShortcutKeyAdapter2 adapter) {
        this(adapter.owner);
    }

    RefreshTask(ColumnConfig owner) {
        context = ColumnConfig.getAppContext(owner);
        item = owner.getSelectedItem();
    }

    @Override
    public Boolean doInBackground() {
        if (item == null || !context.isConnected())
            return false;
        if (item.getType() == 1)
            context.openRemotePath(item.getPath());
        return true;
    }

    @Override
    protected void done() {
        if (item != null && item.getType() == 0 && context.isConnected() && context.isDoubleClickTransferEnabled())
            context.startRemote();
    }
}
