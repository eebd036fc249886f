package com.elrorio.inet.transfer.protocol.message;

public class IndexMessage extends Message2 {

    public final int index;

    public IndexMessage(int index) {
        this.index = index;
    }
}
