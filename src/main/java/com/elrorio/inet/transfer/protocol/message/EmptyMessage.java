package com.elrorio.inet.transfer.protocol.message;

public class EmptyMessage extends Message2 {

    public EmptyMessage() {
    }
}
