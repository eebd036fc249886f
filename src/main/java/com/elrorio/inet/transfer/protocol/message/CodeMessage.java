package com.elrorio.inet.transfer.protocol.message;

public class CodeMessage extends Message2 {

    public final String code;

    public CodeMessage(String code) {
        this.code = code;
    }
}
