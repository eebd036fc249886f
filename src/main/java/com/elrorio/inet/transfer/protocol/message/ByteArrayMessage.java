package com.elrorio.inet.transfer.protocol.message;

public class ByteArrayMessage extends Message2 {

    public final byte[] bytes;

    public ByteArrayMessage(byte[] bytes) {
        this.bytes = bytes;
    }
}
