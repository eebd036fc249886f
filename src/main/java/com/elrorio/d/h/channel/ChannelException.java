package com.elrorio.d.h.channel;

public class ChannelException extends Exception {

    public ChannelException(Throwable cause) {
        super(cause);
    }
}
