package com.elrorio.inet.transfer.protocol.message;

public class FlaggedStringMessage extends Message2 {

    public final String text;
    public final boolean flag;

    public FlaggedStringMessage(String text, boolean flag) {
        this.text = text;
        this.flag = flag;
    }
}
