package com.elrorio.inet.codec;

import java.io.ByteArrayOutputStream;

/**
 * The quoted-printable transfer encoding (RFC 2045): lines of at most 76 characters,
 * soft line breaks "=" CRLF, CRLF kept as line breaks.
 */
public class QuotedPrintableCodec implements Codec {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public char[] encode(byte[] data) {
        StringBuilder out = new StringBuilder();
        int lineLength = 0;
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            if (b == '\r' && i + 1 < data.length && data[i + 1] == '\n') {
                out.append("\r\n");
                lineLength = 0;
                i++;
                continue;
            }
            boolean lineEnd = i + 1 == data.length || data[i + 1] == '\r';
            boolean literal = (b >= 33 && b <= 126 && b != '=') || ((b == ' ' || b == '\t') && !lineEnd);
            int width = literal ? 1 : 3;
            if (lineLength + width > 75) {
                out.append("=\r\n");
                lineLength = 0;
            }
            if (literal) {
                out.append((char) b);
            } else {
                out.append('=').append(HEX[b >> 4]).append(HEX[b & 0xf]);
            }
            lineLength += width;
        }
        return out.toString().toCharArray();
    }

    public byte[] decode(char[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            char c = data[i];
            if (c != '=') {
                out.write(c);
            } else if (i + 1 < data.length && (data[i + 1] == '\r' || data[i + 1] == '\n')) {
                // soft line break
                i += i + 2 < data.length && data[i + 1] == '\r' && data[i + 2] == '\n' ? 2 : 1;
            } else if (i + 2 < data.length) {
                out.write(Integer.parseInt(new String(data, i + 1, 2), 16));
                i += 2;
            } else {
                throw new IllegalArgumentException("truncated quoted-printable escape");
            }
        }
        return out.toByteArray();
    }
}
