package com.elrorio.filetransfer;

/**
 * The S3 transfer (also named <code>r</code>). Only the members the remote path field calls are
 * declared here; the S3 area writes the class itself.
 */
public abstract class S3FileTransfer implements FileTransfer {

    /** Goes to the given bucket path if it exists; false when it does not. */
    public abstract boolean trySetDir(String dir) throws FileTransferException;

    /** Lists the current bucket path anew. */
    public abstract void updateDir() throws FileTransferException;
}
