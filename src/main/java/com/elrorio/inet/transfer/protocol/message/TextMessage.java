package com.elrorio.inet.transfer.protocol.message;

public class TextMessage extends Message2 {

    public final String text;

    public TextMessage(String text) {
        this.text = text;
    }
}
