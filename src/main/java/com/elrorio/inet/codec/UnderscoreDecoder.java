package com.elrorio.inet.codec;

/**
 * The "Q" encoding of RFC 2047 encoded words: quoted-printable with "_" standing for a space.
 */
public class UnderscoreDecoder extends QuotedPrintableCodec {

    @Override
    public byte[] decode(char[] data) {
        return super.decode(new String(data).replace('_', ' ').toCharArray());
    }
}
