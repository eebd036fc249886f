package com.elrorio.inet.transfer;

/**
 * Fired when bytes of a file have been transferred; direction 0 = upload, 1 = download.
 */
public class ProgressEvent extends AbstractTransferEvent {

    private final String name;
    private final long bytes;
    private final long total;
    private final int direction;

    public ProgressEvent(Object source, String name, long bytes, long total, int direction) {
        super(source);
        this.name = name;
        this.bytes = bytes;
        this.total = total;
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public long getBytes() {
        return bytes;
    }

    public long getTotal() {
        return total;
    }

    public int getDirection() {
        return direction;
    }

    @Override
    public void accept(EventVisitor visitor) {
        if (visitor != null) {
            visitor.onEvent(this);
        }
    }
}
