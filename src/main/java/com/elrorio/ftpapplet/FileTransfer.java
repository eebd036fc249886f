package com.elrorio.ftpapplet;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued transfer entries (ui.TransferItem) again, as the transfer queue's retry asks:
 * resuming them, or overwriting what they had written.
 */
public class FileTransfer implements Runnable {

    private final AppContext context;
    private final List items;
    private final boolean overwrite;

    public FileTransfer(AppContext context, List items, boolean overwrite) {
        this.context = context;
        this.items = items;
        this.overwrite = overwrite;
    }

    public FileTransfer(AppContext context, com.elrorio.ftpapplet.ui.TransferItem item, boolean overwrite) {
        this(context, new ArrayList(), overwrite);
        if (item != null)
            items.add(item);
    }

    public void run() {
        context.retryTransfers(items, overwrite);
    }
}
