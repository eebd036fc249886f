package com.elrorio.inet.transfer.protocol.message;

public class CounterMessage extends Message2 {

    public final int value;

    public CounterMessage(int value) {
        this.value = value;
    }
}
