package com.elrorio.inet.transfer.protocol.message;

/**
 * Error reasons carried by {@link ErrorMessage}, by one-byte code.
 */
public enum ErrorCode {
    UNKNOWN(0), NOT_FOUND(1), ACCESS_DENIED(2), ALREADY_EXISTS(3), IO_ERROR(4), BAD_REQUEST(5);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }

    public static ErrorCode fromCode(int code) {
        for (ErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return UNKNOWN;
    }
}
