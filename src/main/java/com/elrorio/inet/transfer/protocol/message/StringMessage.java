package com.elrorio.inet.transfer.protocol.message;

public class StringMessage extends Message2 {

    public final String value;

    public StringMessage(String value) {
        this.value = value;
    }
}
