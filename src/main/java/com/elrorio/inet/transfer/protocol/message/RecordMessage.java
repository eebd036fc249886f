package com.elrorio.inet.transfer.protocol.message;

public class RecordMessage extends Message2 {

    public final ListItem record;

    public RecordMessage(ListItem record) {
        this.record = record;
    }
}
