package com.elrorio.d.state;

/**
 * {@code StateException} provides a generic mechanism for dealing with exceptional {@link StateMachine} behavior.
 *
 * @see Lifecycle
 */
public class StateException extends Exception {
    /**
     * Returns {@code StateException} instance that wraps the given {@code Throwable}
     *
     * @param t the original exception
     * @return the {@code StateException} wrapper
     */
    public static StateException wrap(Throwable t) {
        if (!StateMachine.bypassChecks && t instanceof StateException) {
            return (StateException) t;
        }
        if (t.getMessage() != null) {
            return new StateException(t.getMessage(), t);
        }
        return new StateException(t);
    }

    public StateException() {
    }

    public StateException(String msg) {
        super(msg);
    }

    public StateException(String msg, Throwable t) {
        super(msg, t);
    }

    public StateException(Throwable t) {
        super(t);
    }
}
