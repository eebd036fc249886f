package com.elrorio.inet.transfer.protocol.message;

public class PayloadMessage extends Message2 {

    public final String first;
    public final String second;

    public PayloadMessage(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
