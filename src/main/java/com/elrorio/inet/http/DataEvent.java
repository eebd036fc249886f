package com.elrorio.inet.http;

/**
 * Fired when the client has disconnected from a URL.
 */
public class DataEvent extends ConnectionEvent {

    public DataEvent(Object source, String url) {
        super(source, url);
    }
}
