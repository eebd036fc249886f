package com.elrorio.inet.transfer.protocol.message;

public class IntPairMessage extends Message2 {

    public final int first;
    public final int second;

    public IntPairMessage(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
