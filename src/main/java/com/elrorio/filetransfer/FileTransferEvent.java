package com.elrorio.filetransfer;

import java.util.EventObject;

/**
 * Base of the events a {@link FileTransfer} fires.
 */
public abstract class FileTransferEvent extends EventObject {

    public static boolean debug;

    protected FileTransferEvent(Object source) {
        super(source);
    }

    /** Hands this event to the listener method of its kind. */
    public abstract void accept(FileTransferListener listener);
}
