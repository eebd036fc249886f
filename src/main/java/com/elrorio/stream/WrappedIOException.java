package com.elrorio.stream;

import java.io.IOException;

public class WrappedIOException extends IOException {

    public WrappedIOException() { }

    /**
     * Constructs a {@link IOException} with a message.
     *
     * @param s the String message.
     */
    public WrappedIOException(String s) { super(s); }

    /**
     * Constructs a {@link IOException} with a message and
     * cause.
     *
     * @param s the String message.
     * @param t the throwable that caused this exception.
     */
    public WrappedIOException(String s, Throwable t) {
        super(s);
        initCause(t);
    }

    public WrappedIOException(Throwable t) { initCause(t); }

    public static WrappedIOException wrap(Throwable t) throws WrappedIOException { throw t instanceof WrappedIOException ? (WrappedIOException) t : new WrappedIOException(t); }

}
