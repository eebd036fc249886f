package com.elrorio.inet.net.udp.pacing.datagram.message;

import java.net.InetSocketAddress;

/**
 * Base of the datagram messages: one message per datagram. {@code id} is the transfer id the message
 * belongs to (its first int field), by which a dispatcher routes it; {@code source} is set on receipt,
 * {@code destination} is read on sending.
 */
public abstract class Message2 {

    public InetSocketAddress source;
    public InetSocketAddress destination;
    public int id;

    protected Message2(int id) {
        this.id = id;
    }
}
