package com.elrorio.filetransfer;

/**
 * Fired when a file has been deleted on the server.
 */
public class FileTransferDeleteFileEvent extends FileTransferEvent {

    private final String file;
    private final String path;

    public FileTransferDeleteFileEvent(Object source, String file, String path) {
        super(source);
        this.file = file;
        this.path = path;
    }

    public String getFile() {
        return file;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.deleteFile(this);
    }
}
