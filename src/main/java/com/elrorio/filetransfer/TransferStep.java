package com.elrorio.filetransfer;

/**
 * A step applied to a transfer, for example after it has connected.
 */
public interface TransferStep {

    void applyTo(FileTransfer transfer) throws FileTransferException;
}
