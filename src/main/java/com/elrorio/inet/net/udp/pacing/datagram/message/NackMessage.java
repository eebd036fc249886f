package com.elrorio.inet.net.udp.pacing.datagram.message;

public class NackMessage extends Message2 {

    public final int value;

    public NackMessage(int value) {
        super(value);
        this.value = value;
    }
}
