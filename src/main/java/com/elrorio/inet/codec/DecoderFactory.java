package com.elrorio.inet.codec;

/**
 * Gives the decoder of an RFC 2047 encoded word: "B" (base64) or "Q" (quoted-printable, "_" = space).
 */
public class DecoderFactory {

    public static Decoder getDecoder(String type) {
        if (type.equalsIgnoreCase("B")) {
            return new Base64Codec();
        }
        if (type.equalsIgnoreCase("Q")) {
            return new UnderscoreDecoder();
        }
        return null;
    }
}
