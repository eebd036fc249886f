package com.elrorio.inet.transfer.protocol.message;

public class ChecksumMessage extends Message2 {

    public final String text;
    public final long time;
    public final boolean flag;

    public ChecksumMessage(String text, long time, boolean flag) {
        this.text = text;
        this.time = time;
        this.flag = flag;
    }
}
