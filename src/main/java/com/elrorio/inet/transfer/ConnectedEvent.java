package com.elrorio.inet.transfer;

/**
 * Fired when the session has connected and logged in.
 */
public class ConnectedEvent extends AbstractTransferEvent {

    private final String hostname;

    public ConnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }
}
