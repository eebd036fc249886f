package com.elrorio.inet.transfer.protocol.message;

public class ToggleMessage extends Message2 {

    public final boolean on;

    public ToggleMessage(boolean on) {
        this.on = on;
    }
}
