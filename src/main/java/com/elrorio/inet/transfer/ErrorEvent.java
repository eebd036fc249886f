package com.elrorio.inet.transfer;

/**
 * Fired when a command has failed.
 */
public class ErrorEvent extends AbstractTransferEvent {

    private final Exception exception;

    public ErrorEvent(Object source, Exception exception) {
        super(source);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }
}
