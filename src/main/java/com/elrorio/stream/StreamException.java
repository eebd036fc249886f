package com.elrorio.stream;

import java.io.IOException;

public class StreamException extends IOException {

    public StreamException() { }

    /**
     * Constructs a <code>StreamException</code> with a message.
     *
     * @param s the String message.
     */
    public StreamException(String s) { super(s); }

    /**
     * Constructs a <code>StreamException</code> with a message and
     * cause.
     *
     * @param s the String message.
     * @param t the throwable that caused this exception.
     */
    public StreamException(String s, Throwable t) {
        super(s);
        initCause(t);
    }

    public StreamException(Throwable t) { initCause(t); }

}
