package com.elrorio.filetransfer;

/**
 * Constants shared by the transfers.
 */
public final class FileTransferConstants {

    /** Separator of remote paths. */
    public static final String PATH_SEPARATOR = "/";

    private FileTransferConstants() {
    }
}
