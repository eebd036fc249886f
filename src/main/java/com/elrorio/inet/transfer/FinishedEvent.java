package com.elrorio.inet.transfer;

import java.util.EventObject;

/**
 * Fired when a server-to-server copy of a file has finished; the source is the session the file is read from.
 */
public class FinishedEvent extends EventObject {

    private final ClientSession destination;
    private final String name;

    public FinishedEvent(ClientSession source, ClientSession destination, String name) {
        super(source);
        this.destination = destination;
        this.name = name;
    }

    public ClientSession getDestination() {
        return destination;
    }

    public String getName() {
        return name;
    }

}
