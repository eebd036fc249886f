package com.elrorio.inet.transfer.protocol.message;

public class IntMessage extends Message2 {

    public final int value;

    public IntMessage(int value) {
        this.value = value;
    }
}
