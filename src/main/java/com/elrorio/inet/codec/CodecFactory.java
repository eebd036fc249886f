package com.elrorio.inet.codec;

/**
 * Gives the codec of a Content-Transfer-Encoding; null for the identity encodings (7bit, 8bit, binary) and unknown ones.
 */
public class CodecFactory {

    public static Codec getCodec(String transferEncoding) {
        if (transferEncoding == null) {
            return null;
        }
        String name = transferEncoding.trim();
        if (name.equalsIgnoreCase("base64")) {
            return new Base64Codec();
        }
        if (name.equalsIgnoreCase("quoted-printable")) {
            return new QuotedPrintableCodec();
        }
        return null;
    }
}
