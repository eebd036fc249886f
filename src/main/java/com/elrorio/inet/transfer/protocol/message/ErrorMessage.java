package com.elrorio.inet.transfer.protocol.message;

public class ErrorMessage extends Message2 {

    public final int id;
    public final ErrorCode errorCode;

    public ErrorMessage(int id, ErrorCode errorCode) {
        this.id = id;
        this.errorCode = errorCode;
    }
}
