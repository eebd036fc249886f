package com.elrorio.inet.http;

/**
 * Progress of a transfer: the bytes moved so far and the direction (0 = download, 1 = upload).
 */
public class ErrorEvent extends ConnectionEvent {
    private final long bytes;
    private final int direction;

    public ErrorEvent(Object source, String url, long bytes, int direction) {
        super(source, url);
        this.bytes = bytes;
        this.direction = direction;
    }

    public long getBytes() {
        return bytes;
    }

    public int getDirection() {
        return direction;
    }
}
