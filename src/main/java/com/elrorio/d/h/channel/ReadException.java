package com.elrorio.d.h.channel;

/**
 * A read that timed out or was interrupted.
 */
public class ReadException extends ChannelException {

    public ReadException(Throwable cause) {
        super(cause);
    }
}
