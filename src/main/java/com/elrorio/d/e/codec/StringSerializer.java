/*
 * Converts strings to bytes in a named charset through TextUtil and frames them with
 * UnsignedShortByteArraySerializer, so each string becomes a two-byte unsigned length followed by
 * its encoded bytes. The prefix counts encoded bytes, not characters, and must stay within 65535.
 * A reader must use the same charset and byte order as the writer.
 */
package com.elrorio.d.e.codec;

import com.elrorio.stream.StreamCodec;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.TextUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringSerializer implements StreamCodec<String> {

    public static void writeWithCodecAndCharset(String value, ByteConverter byteCodec, String encoding, OutputStream s)
            throws IOException {
        UnsignedShortByteArraySerializer.writeWithCodec(TextUtil.toBytes(value, encoding), byteCodec, s);
    }

    public static void writeWithCharset(String value, String encoding, OutputStream s) throws IOException {
        UnsignedShortByteArraySerializer.writeBytes(TextUtil.toBytes(value, encoding), s);
    }

    public static void writeWithCharsetLittleEndian(String value, String encoding, OutputStream s) throws IOException {
        UnsignedShortByteArraySerializer.writeBytesLittleEndian(TextUtil.toBytes(value, encoding), s);
    }

    /**
     * Reads the prefix first, then exactly that many bytes, and only then decodes them with the
     * charset.
     */
    public static String readWithCodecAndCharset(ByteConverter byteCodec, String encoding, InputStream s) throws IOException {
        return TextUtil.fromBytes(UnsignedShortByteArraySerializer.readWithCodec(byteCodec, s), encoding);
    }

    public static String readWithCharset(String encoding, InputStream s) throws IOException {
        return TextUtil.fromBytes(UnsignedShortByteArraySerializer.readBytes(s), encoding);
    }

    public static String readWithCharsetLittleEndian(String encoding, InputStream s) throws IOException {
        return TextUtil.fromBytes(UnsignedShortByteArraySerializer.readBytesLittleEndian(s), encoding);
    }

    /**
     * Converter for the length prefix. It is paired with charset in both write and readFrom, so
     * one instance reads back what it writes.
     */
    private final ByteConverter codec;
    private final String charset;

    public StringSerializer(ByteConverter byteCodec, String charset) {
        this.codec = byteCodec;
        this.charset = charset;
    }

    public void write(String value, OutputStream s) throws IOException {
        writeWithCodecAndCharset(value, codec, charset, s);
    }

    public String readFrom(InputStream s) throws IOException {
        return readWithCodecAndCharset(codec, charset, s);
    }

}
