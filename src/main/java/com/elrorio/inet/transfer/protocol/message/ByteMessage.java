package com.elrorio.inet.transfer.protocol.message;

public class ByteMessage extends Message2 {

    public final MessageFactory kind;

    public ByteMessage(MessageFactory kind) {
        this.kind = kind;
    }
}
