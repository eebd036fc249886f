package com.elrorio.d.h.channel;

public class AcceptException extends Exception {

    public AcceptException(Throwable cause) {
        super(cause);
    }
}
