package com.elrorio.inet.transfer.protocol.message;

/**
 * Type of a remote directory entry; the wire code is the ordinal.
 */
public enum MessageKind {
    FILE, DIRECTORY, LINK;

    public static MessageKind fromCode(int code) {
        return values()[code];
    }
}
