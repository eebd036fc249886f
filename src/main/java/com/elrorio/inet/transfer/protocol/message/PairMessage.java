package com.elrorio.inet.transfer.protocol.message;

public class PairMessage extends Message2 {

    public final String first;
    public final String second;

    public PairMessage(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
