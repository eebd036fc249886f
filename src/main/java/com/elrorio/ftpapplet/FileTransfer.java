package com.elrorio.ftpapplet;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs queued transfer entries (ui.TransferItem) again, as the transfer queue's retry asks:
 * resuming them (Retry), or overwriting what they had written (Retry and overwrite).
 */
public class FileTransfer implements Runnable {

    private final AppContext context;
    private final List items;
    private final boolean resume;

    public FileTransfer(AppContext context, List items, boolean resume) {
        this.context = context;
        this.items = items;
        this.resume = resume;
    }

    public FileTransfer(AppContext context, com.elrorio.ftpapplet.ui.TransferItem item, boolean resume) {
        this(context, new ArrayList(), resume);
        if (item != null)
            items.add(item);
    }

    public void run() {
        context.retryTransfers(items, resume);
    }
}
