package com.elrorio.d.h.channel;

import com.elrorio.netaddr.Endpoint;

import java.util.Map;

/**
 * An open connection between two endpoints.
 */
public interface Connection {

    /**
     * @return the time the connection was made
     */
    long getByteCount();

    Endpoint getLocalAddress();

    Endpoint getRemoteAddress();

    /**
     * @return attributes the users of the connection attach to it
     */
    Map<Object, Object> getProperties();

    boolean isClosed();

    void close();
}
