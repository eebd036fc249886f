package com.elrorio.inet.net.udp.pacing.datagram.message;

public class PingMessage extends Message2 {

    public final int value;

    public PingMessage(int value) {
        super(value);
        this.value = value;
    }
}
