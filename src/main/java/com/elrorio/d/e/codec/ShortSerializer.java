package com.elrorio.d.e.codec;

import com.elrorio.stream.StreamCodec;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ShortSerializer implements StreamCodec<Short> {

    public static void writeWithCodec(short shortValue, ByteConverter shortCodec, OutputStream s) throws IOException {
        s.write(shortCodec.writeShort(shortValue, new byte[2], 0));
    }

    public static void writeBigEndian(short shortValue, OutputStream s) throws IOException {
        s.write(shortValue >>> 8);
        s.write(shortValue);
    }

    public static void writeLittleEndian(short shortValue, OutputStream s) throws IOException {
        s.write(shortValue);
        s.write(shortValue >>> 8);
    }

    public static short readWithCodec(ByteConverter shortCodec, InputStream s) throws IOException {
        return shortCodec.readShort(IoUtils.readFully(new byte[2], s), 0);
    }

    public static short readBigEndian(InputStream s) throws IOException {
        return (short) ((IoUtils.readUnsignedByte(s) << 8) | IoUtils.readUnsignedByte(s));
    }

    public static short readLittleEndian(InputStream s) throws IOException {
        return (short) (IoUtils.readUnsignedByte(s) | (IoUtils.readUnsignedByte(s) << 8));
    }

    private final ByteConverter codec;

    public ShortSerializer(ByteConverter shortCodec) {
        this.codec = shortCodec;
    }

    /**
     * Write a short value to stream.
     *
     * @param value the value
     * @param s     the stream to write to
     * @throws IOException if there are I/O errors
     */
    public void write(Short value, OutputStream s) throws IOException {
        writeWithCodec(value, codec, s);
    }

    /**
     * Read a short value from stream.
     *
     * @param s the stream to read from
     * @return the value
     * @throws IOException if there are I/O errors
     */
    public Short readFrom(InputStream s) throws IOException {
        return readWithCodec(codec, s);
    }
}
