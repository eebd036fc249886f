package com.elrorio.inet.net.udp.pacing.datagram.message;

public class AckMessage extends Message2 {

    public final int value;

    public AckMessage(int value) {
        super(value);
        this.value = value;
    }
}
