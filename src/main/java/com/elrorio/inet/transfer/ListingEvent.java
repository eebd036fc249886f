package com.elrorio.inet.transfer;

/**
 * Fired when a line of a directory listing has been read.
 */
public class ListingEvent extends AbstractTransferEvent {

    private final String line;

    public ListingEvent(Object source, String line) {
        super(source);
        this.line = line;
    }

    public String getLine() {
        return line;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }
}
