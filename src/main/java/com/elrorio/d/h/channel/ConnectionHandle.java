package com.elrorio.d.h.channel;

import com.elrorio.netaddr.Endpoint;

/**
 * A listening endpoint that accepts connections until closed.
 */
public interface ConnectionHandle<T> extends Acceptor<T> {

    Endpoint getLocalEndpoint();

    void close();
}
