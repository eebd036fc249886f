package com.elrorio.d.h.channel;

/**
 * Gives connections: a client connects on each call, a server waits for the next peer.
 */
public interface Acceptor<T> {

    T accept() throws AcceptException;
}
