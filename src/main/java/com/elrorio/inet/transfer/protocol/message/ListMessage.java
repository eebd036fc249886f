package com.elrorio.inet.transfer.protocol.message;

import java.util.List;

public class ListMessage extends Message2 {

    public final List<ListItem> items;

    public ListMessage(List<ListItem> items) {
        this.items = items;
    }
}
