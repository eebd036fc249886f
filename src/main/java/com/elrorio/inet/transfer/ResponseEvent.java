package com.elrorio.inet.transfer;

/**
 * Fired when a reply has been received from the server.
 */
public class ResponseEvent extends AbstractTransferEvent {

    private final String response;

    public ResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }
}
