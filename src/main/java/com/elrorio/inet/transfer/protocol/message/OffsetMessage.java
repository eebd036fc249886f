package com.elrorio.inet.transfer.protocol.message;

public class OffsetMessage extends Message2 {

    public final int offset;

    public OffsetMessage(int offset) {
        this.offset = offset;
    }
}
