package com.elrorio.inet.transfer.protocol.message;

/**
 * A remote directory entry as carried by {@link ListMessage} and {@link RecordMessage}.
 */
public class ListItem {

    public final String name;
    public final MessageKind kind;
    public final boolean flag1;
    public final boolean flag2;
    public final long first;
    public final long second;

    public ListItem(String name, MessageKind kind, boolean flag1, boolean flag2, long first, long second) {
        this.name = name;
        this.kind = kind;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.first = first;
        this.second = second;
    }
}
