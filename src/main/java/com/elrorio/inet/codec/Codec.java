package com.elrorio.inet.codec;

/**
 * A MIME content transfer encoding: bytes to text and back.
 */
public interface Codec extends Decoder {

    char[] encode(byte[] data);
}
