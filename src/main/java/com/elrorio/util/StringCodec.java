package com.elrorio.util;

import java.io.UnsupportedEncodingException;

public final class StringCodec {

    private StringCodec() {
    }

    /**
     * Decodes {@code length} bytes from {@code offset}; an unknown charset is an {@code IllegalArgumentException}.
     */
    public static String decode(byte[] bytes, int offset, int length, String charset) {
        try {
            return new String(bytes, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
