package com.elrorio.inet.transfer.protocol.message;

public class CancelMessage extends Message2 {

    public CancelMessage() {
    }
}
