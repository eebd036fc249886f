package com.elrorio.inet.transfer.protocol.message;

public class ConnectMessage extends Message2 {

    public final String text;
    public final int number;
    public final byte[] bytes;

    public ConnectMessage(String text, int number, byte[] bytes) {
        this.text = text;
        this.number = number;
        this.bytes = bytes;
    }
}
