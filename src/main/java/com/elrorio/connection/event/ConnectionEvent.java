package com.elrorio.connection.event;

/**
 * Fired when the reconnect monitor has checked the connection of a worker.
 */
public class ConnectionEvent {

    private final int index;

    public ConnectionEvent(int index) {
        this.index = index;
    }

    /** The index of the worker whose connection was checked. */
    public int getIndex() {
        return index;
    }
}
