package com.elrorio.inet.codec;

import java.util.Base64;

/**
 * The base64 transfer encoding (RFC 2045), without line breaks; decoding skips line breaks.
 */
public class Base64Codec implements Codec {

    public char[] encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data).toCharArray();
    }

    public byte[] decode(char[] data) {
        return Base64.getMimeDecoder().decode(new String(data));
    }
}
