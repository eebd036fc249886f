package com.elrorio.inet.transfer.protocol.message;

public class FallbackMessage extends Message2 {

    public final int typeCode;
    public final byte[] bytes;

    public FallbackMessage(int typeCode, byte[] bytes) {
        this.typeCode = typeCode;
        this.bytes = bytes;
    }
}
