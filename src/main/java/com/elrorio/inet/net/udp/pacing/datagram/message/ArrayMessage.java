package com.elrorio.inet.net.udp.pacing.datagram.message;

public class ArrayMessage extends Message2 {

    public final int first;
    public final int second;
    public final int third;
    public final int[] values;

    public ArrayMessage(int first, int second, int third, int[] values) {
        super(first);
        this.first = first;
        this.second = second;
        this.third = third;
        this.values = values;
    }
}
