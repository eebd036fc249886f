package com.elrorio.inet.transfer;

/**
 * Fired when the session has changed its transfer type.
 */
public class StatusEvent extends AbstractTransferEvent {

    private final String status;

    public StatusEvent(Object source, String status) {
        super(source);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }
}
