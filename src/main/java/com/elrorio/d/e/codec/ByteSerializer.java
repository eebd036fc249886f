package com.elrorio.d.e.codec;

import com.elrorio.stream.StreamCodec;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteSerializer implements StreamCodec<Byte> {

    public static void writeByte(byte value, OutputStream s) throws IOException {
        s.write(value);
    }

    public static byte readByte(InputStream s) throws IOException {
        return (byte) IoUtils.readUnsignedByte(s);
    }
    /**
     * Write a byte value to stream.
     *
     * @param value the value
     * @param s     the stream to write to
     * @throws IOException if there are I/O errors
     */
    public void write(Byte value, OutputStream s) throws IOException {
        writeByte(value, s);
    }

    /**
     * Read a byte value from stream.
     *
     * @param s the stream to read from
     * @return the value
     * @throws IOException if there are I/O errors
     */
    public Byte readFrom(InputStream s) throws IOException {
        return readByte(s);
    }
}
