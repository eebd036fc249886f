package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.RemoteFileEntry;
import com.elrorio.ftpapplet.ui.TransferController;
import com.elrorio.ftpapplet.ui.TransferItem;
import com.elrorio.inet.transfer.ClientSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * A download thread of RemoteListingThread: fetches its files (names in the remote folder of the
 * remote pane's connection) into that connection's local folder, over a connection of its own. Unless
 * overwrite is set, a file the local folder has in part is resumed from its length (or the offset).
 */
public class FileTransferWorker2 extends FileTransferWorker {

    private final Vector entries;
    private final boolean overwrite;
    private long offset;

    public FileTransferWorker2(Vector files, Vector entries, AppContext controller, boolean overwrite) {
        super(controller, files, entries);
        this.entries = entries;
        this.overwrite = overwrite;
    }

    public void setOffset(long value) {
        offset = value;
    }

    protected int direction() {
        return TransferItem.DIRECTION_DOWNLOAD;
    }

    protected void transfer(String name, TransferController queue) throws Exception {
        File target = new File(localDir, name);
        long total = -1;
        for (Object o : entries)
            if (((RemoteFileEntry) o).getFilename().equals(name))
                total = ((RemoteFileEntry) o).getSize();
        long from = Math.max(offset, target.length());
        if (overwrite || !target.exists() || from >= total || !(client.getImplementation() instanceof ClientSession)) {
            client.download(name);
            return;
        }
        InputStream in = ((ClientSession) client.getImplementation()).getInputStream(name, from);
        long time = copy(in, new FileOutputStream(target, true), from, total, name, target, 1, queue);
        queue.download(new FileTransferDownloadEvent(this, name, remoteDir, target.getAbsolutePath(), target.length(), time));
    }
}
