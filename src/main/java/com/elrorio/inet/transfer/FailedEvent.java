package com.elrorio.inet.transfer;

import java.util.EventObject;

/**
 * Fired when a server-to-server copy of a file has failed; the source is the session the file is read from.
 */
public class FailedEvent extends EventObject {

    private final ClientSession destination;
    private final String name;
    private final Exception exception;

    public FailedEvent(ClientSession source, ClientSession destination, String name, Exception exception) {
        super(source);
        this.destination = destination;
        this.name = name;
        this.exception = exception;
    }

    public ClientSession getDestination() {
        return destination;
    }

    public String getName() {
        return name;
    }

    public Exception getException() {
        return exception;
    }

}
