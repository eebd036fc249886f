package com.elrorio.inet.transfer.protocol.message;

public class NamedPairMessage extends Message2 {

    public final String name;
    public final String value;

    public NamedPairMessage(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
