package com.elrorio.inet.codec;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class MimeCodecTest {

    private static final byte[] TEXT = "a=b caf\u00e9 \r\nnext".getBytes(StandardCharsets.UTF_8);

    @Test
    void base64() {
        Codec codec = CodecFactory.getCodec("Base64");
        assertEquals("aGVsbG8gd29ybGQ=", new String(codec.encode("hello world".getBytes())));
        assertArrayEquals("hello world".getBytes(), codec.decode("aGVsbG8g\r\nd29ybGQ=".toCharArray()));
        assertArrayEquals(TEXT, DecoderFactory.getDecoder("B").decode(codec.encode(TEXT)));
    }

    @Test
    void quotedPrintable() {
        Codec codec = CodecFactory.getCodec("quoted-printable");
        assertEquals("a=3Db caf=C3=A9=20\r\nnext", new String(codec.encode(TEXT)));
        assertArrayEquals(TEXT, codec.decode(codec.encode(TEXT)));

        byte[] longLine = new byte[200];
        java.util.Arrays.fill(longLine, (byte) 0xe9);
        String encoded = new String(codec.encode(longLine));
        for (String line : encoded.split("\r\n")) {
            assertTrue(line.length() <= 76, line);
        }
        assertArrayEquals(longLine, codec.decode(encoded.toCharArray()));
    }

    @Test
    void encodedWordQ() {
        assertArrayEquals("caf\u00e9 au lait".getBytes(StandardCharsets.UTF_8),
                DecoderFactory.getDecoder("Q").decode("caf=C3=A9_au_lait".toCharArray()));
    }

    @Test
    void identityEncodingsHaveNoCodec() {
        assertNull(CodecFactory.getCodec("7bit"));
        assertNull(CodecFactory.getCodec("binary"));
    }
}
