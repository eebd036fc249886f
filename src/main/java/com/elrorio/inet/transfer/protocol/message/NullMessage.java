package com.elrorio.inet.transfer.protocol.message;

public class NullMessage extends Message2 {

    public NullMessage() {
    }
}
