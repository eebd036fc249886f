package com.elrorio.d.state;

/**
 * A {@code Lifecycle} implementation implicitly makes a contract to guarantee that {@code #start} and {@code #close}
 * operations are idempotent.
 *
 * @see StateMachine
 * @see State
 */
public interface Lifecycle<T> {
    /**
     * Indicates whether the machine is ready for work.
     *
     * @return true if the {@code State} is {@link State#READY}, false otherwise
     */
    boolean isReady();

    /**
     * Should guarantee thread-safe idempotency by ensuring that at most a single application-defined initialization
     * action takes place. During a successful startup, the machine's {@code state} should be set to {@link State#READY}.
     *
     * @param params subsystem-defined initialization parameters or null
     * @throws StateException on startup failure or if the machine has been closed
     */
    void start(T params) throws StateException;

    /**
     * Should reset the machine without closing it. During the reset operation, the machine's {@code state} should be
     * set to {@link State#NEW}.
     */
    void reset();

    /**
     * Should guarantee thread-safe idempotency by ensuring that the object is closed and associated system resources
     * released. During a shutdown, the machine's {@code state} should be set to {@link State#CLOSED}.
     */
    void close();
}
