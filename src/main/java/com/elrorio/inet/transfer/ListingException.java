/*
 * A checked exception for listing problems that holds an optional wrapped Exception, returned by
 * the ExceptionWrapper method getWrappedException. Only the message is passed to super, so
 * Throwable.getCause stays null and the wrapped exception lives only in the cause field.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.ExceptionWrapper;

public class ListingException extends Exception implements ExceptionWrapper {

    public ListingException(String message) {
        this(message, null);
    }

    public ListingException(String message, Exception cause) {
        super(message);
        this.cause = cause;
    }

    /**
     * cause must be non-null, because its message is read before delegating.
     */
    public ListingException(Exception cause) {
        this(cause.getMessage(), cause);
    }

    public Exception getWrappedException() {
        return cause;
    }

    protected final Exception cause;
}
