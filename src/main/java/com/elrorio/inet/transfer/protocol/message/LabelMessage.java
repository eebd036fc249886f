package com.elrorio.inet.transfer.protocol.message;

public class LabelMessage extends Message2 {

    public final String label;

    public LabelMessage(String label) {
        this.label = label;
    }
}
