package com.elrorio.filetransfer;

/**
 * Fired when a file could not be transferred; mode 0 = upload, 1 = download.
 */
public class FileTransferStatusEvent extends FileTransferEvent {

    private final String filename;
    private final String path;
    private final String localPath;
    private final int mode;

    public FileTransferStatusEvent(Object source, String filename, String path, String localPath, int mode) {
        super(source);
        this.filename = filename;
        this.path = path;
        this.localPath = localPath;
        this.mode = mode;
    }

    public String getFilename() {
        return filename;
    }

    public String getPath() {
        return path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void accept(FileTransferListener listener) {
        if (listener instanceof TransferListener) {
            ((TransferListener) listener).statusChanged(this);
        }
    }
}
