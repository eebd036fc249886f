package com.elrorio.inet.transfer.protocol.message;

public class NamedStringMessage extends Message2 {

    public final String value;

    public NamedStringMessage(String value) {
        this.value = value;
    }
}
