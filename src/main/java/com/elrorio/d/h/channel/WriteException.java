package com.elrorio.d.h.channel;

public class WriteException extends ChannelException {

    public WriteException(Throwable cause) {
        super(cause);
    }
}
