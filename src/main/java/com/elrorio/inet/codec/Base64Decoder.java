package com.elrorio.inet.codec;

import java.util.Base64;

/**
 * Decodes base64 text; characters outside the alphabet, such as line breaks, are skipped.
 */
public class Base64Decoder {

    public byte[] decode(char[] text) {
        return Base64.getMimeDecoder().decode(new String(text));
    }
}
