package com.elrorio.connection;

public class TransferException extends Exception {
    public static boolean flag;

    public TransferException() {}

    public TransferException(String s) {
        super(s);
    }

    public TransferException(Throwable e) {
        super(e);
    }

    public TransferException(String message, Throwable e) {
        super(message, e);
    }

}
