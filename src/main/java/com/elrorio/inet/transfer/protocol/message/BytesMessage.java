package com.elrorio.inet.transfer.protocol.message;

public class BytesMessage extends Message2 {

    public final byte[] bytes;

    public BytesMessage(byte[] bytes) {
        this.bytes = bytes;
    }
}
