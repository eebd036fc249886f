package com.elrorio.filetransfer;

/**
 * A {@link FileTransferListener} that is also told of files that failed.
 */
public interface TransferListener extends FileTransferListener {

    void statusChanged(FileTransferStatusEvent event);
}
