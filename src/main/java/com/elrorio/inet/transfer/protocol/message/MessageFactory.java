package com.elrorio.inet.transfer.protocol.message;

/**
 * The argument-less requests a {@link ByteMessage} carries, by one-byte code (extended protocol)
 * or by name (older protocol).
 */
public enum MessageFactory {
    HELLO(0), PWD(1), LIST(2), NOOP(3), ABORT(4), QUIT(5);

    public final int code;

    MessageFactory(int code) {
        this.code = code;
    }

    public static MessageFactory kindOf(int code) {
        for (MessageFactory kind : values()) {
            if (kind.code == code) {
                return kind;
            }
        }
        throw new IllegalArgumentException("unknown code " + code);
    }

    public static MessageFactory forName(String name) {
        return valueOf(name);
    }
}
