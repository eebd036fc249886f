package com.elrorio.inet.net.udp.pacing.datagram.message;

public class TripleMessage extends Message2 {

    public final int first;
    public final int second;
    public final int third;

    public TripleMessage(int first, int second, int third) {
        super(first);
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
