package com.elrorio.inet.transfer.protocol.message;

public class IdMessage extends Message2 {

    public final int id;

    public IdMessage(int id) {
        this.id = id;
    }
}
