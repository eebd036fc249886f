package com.elrorio.inet.transfer.protocol.message;

public class HeaderMessage extends Message2 {

    public HeaderMessage() {
    }
}
