package com.elrorio.inet.codec;

/**
 * Turns the text of a transfer encoding back into bytes.
 */
public interface Decoder {

    byte[] decode(char[] data);
}
