package com.elrorio.inet.net.udp.pacing.datagram.message;

public class IdMessage extends Message2 {

    public IdMessage(int id) {
        super(id);
    }
}
