package com.elrorio.connection.event;

import com.elrorio.filetransfer.FileTransfer;

/**
 * One file of a batch transfer is done; direction 0 = upload, 1 = download.
 */
public class TransferCompletedEvent {

    private final String sourcePath;
    private final String targetPath;
    private final int direction;
    private final int index;
    private final int mode;
    private final long size;
    private final long time;
    private final FileTransfer transfer;

    public TransferCompletedEvent(String sourcePath, String targetPath, int direction, int index, int mode,
                                  long size, long time, FileTransfer transfer) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.direction = direction;
        this.index = index;
        this.mode = mode;
        this.size = size;
        this.time = time;
        this.transfer = transfer;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public int getDirection() {
        return direction;
    }

    /** The index of the worker that transferred the file. */
    public int getIndex() {
        return index;
    }
}
