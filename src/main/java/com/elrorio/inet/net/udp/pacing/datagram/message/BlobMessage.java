package com.elrorio.inet.net.udp.pacing.datagram.message;

public class BlobMessage extends Message2 {

    public final int first;
    public final int second;
    public final int third;
    public final int fourth;
    public final byte[] payload;

    public BlobMessage(int first, int second, int third, int fourth, byte[] payload) {
        super(first);
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.payload = payload;
    }
}
