/*
 * Checked exception for file transfer failures. A static wrap helper turns any Throwable into a
 * FileTransferException, and rootCause exposes the wrapped cause.
 */
package com.elrorio.filetransfer;

/**
 * File transfer exception.
 */
public class FileTransferException extends Exception {
    public static FileTransferException wrap(Throwable exception) {
        // With debug off, a Throwable that already is a FileTransferException comes back unchanged
        // instead of being nested inside another.
        if (!FileTransferEvent.debug && (exception instanceof FileTransferException)) {
            return (FileTransferException)exception;
        }

        // A null argument fails here with NullPointerException. Otherwise the cause's message is
        // reused, or, when it has none, the Throwable constructor derives the message from the
        // cause's toString.
        return (exception.getMessage() != null ) ?
              new FileTransferException(exception.getMessage(), exception) :
              new FileTransferException(exception);
    }

    public FileTransferException() {}
    public FileTransferException(String message) { super(message);}
    public FileTransferException(Throwable cause) { super(cause); }
    public FileTransferException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns only the immediate cause, not the deepest one in the chain.
     */
    public Throwable rootCause() {
        return this.getCause();
    }
}
