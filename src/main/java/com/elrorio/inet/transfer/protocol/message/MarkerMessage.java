package com.elrorio.inet.transfer.protocol.message;

public class MarkerMessage extends Message2 {

    public MarkerMessage() {
    }
}
