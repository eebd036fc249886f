package com.elrorio.d.filter;

/**
 * Exception type used by {@code FilterFactory} implementations to indicate a problem constructing a {@code NameFilter}.
 *
 * @see FilterFactory
 * @see NameFilter
 */
public class FilterException extends Exception {
    private final Throwable cause;

    /**
     * Instantiates a new {@code FilterException}.
     */
    public FilterException() {
        this(null, null);
    }

    /**
     * Instantiates a new {@code FilterException} described by the given message string.
     *
     * @param msg the exception's message string
     */
    public FilterException(String msg) {
        this(msg, null);
    }

    /**
     * Instantiates a new {@code FilterException} which wraps the specified {@code Throwable}
     *
     * @param cause the original exception
     */
    public FilterException(Throwable cause) {
        this(cause.getMessage(), cause);
    }

    /**
     * Instantiates a new {@code FilterException} which wraps the specified {@code Throwable} and is described by the
     * given message string.
     *
     * @param msg the exception's message string
     * @param cause the original exception
     */
    public FilterException(String msg, Throwable cause) {
        super(msg);

        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
}
