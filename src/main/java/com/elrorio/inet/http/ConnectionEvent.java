package com.elrorio.inet.http;

import java.util.EventObject;

/**
 * Fired when the client has connected to a URL.
 */
public class ConnectionEvent extends EventObject {
    private final String url;

    public ConnectionEvent(Object source, String url) {
        super(source);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
