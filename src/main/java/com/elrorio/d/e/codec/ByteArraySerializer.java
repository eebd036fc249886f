/*
 * Frames a byte array as a four-byte signed length followed by the raw bytes. The length is
 * written through IntegerSerializer, either by a supplied ByteConverter or in fixed big-endian or
 * little-endian order. Each write variant has a matching reader, and every reader passes the
 * decoded length to readSized, so a stream must be read back with the same byte order it was
 * written with. Instances bind one converter and use it in both directions.
 */
package com.elrorio.d.e.codec;

import com.elrorio.stream.StreamCodec;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArraySerializer implements StreamCodec<byte[]> {

    /**
     * Only the slice from offset to offset+size is emitted, and the prefix records size, not the
     * length of the whole array.
     */
    public static void writeRangeWithCodec(byte[] bytes, int offset, int size, ByteConverter byteCodec,
                                           OutputStream stream) throws IOException {
        IntegerSerializer.writeWithCodec(size, byteCodec, stream);
        stream.write(bytes, offset, size);
    }

    public static void writeWithCodec(byte[] bytes, ByteConverter byteCodec, OutputStream stream) throws IOException {
        writeRangeWithCodec(bytes, 0, bytes.length, byteCodec, stream);
    }

    public static void writeRange(byte[] bytes, int offset, int size, OutputStream stream) throws IOException {
        IntegerSerializer.writeBigEndian(size, stream);
        stream.write(bytes, offset, size);
    }

    public static void writeBytes(byte[] bytes, OutputStream stream) throws IOException {
        writeRange(bytes, 0, bytes.length, stream);
    }

    public static void writeRangeLittleEndian(byte[] bytes, int offset, int size, OutputStream s) throws IOException {
        IntegerSerializer.writeLittleEndian(size, s);
        s.write(bytes, offset, size);
    }

    public static void writeBytesLittleEndian(byte[] bytes, OutputStream s) throws IOException {
        writeRangeLittleEndian(bytes, 0, bytes.length, s);
    }

    public static byte[] readWithCodec(ByteConverter byteCodec, InputStream stream) throws IOException {
        return readSized(IntegerSerializer.readWithCodec(byteCodec, stream), stream);
    }

    public static byte[] readBytes(InputStream stream) throws IOException {
        return readSized(IntegerSerializer.readBigEndian(stream), stream);
    }

    public static byte[] readBytesLittleEndian(InputStream s) throws IOException {
        return readSized(IntegerSerializer.readLittleEndian(s), s);
    }

    /**
     * A negative length is rejected before anything is allocated. Lengths up to 8192 are read into
     * one array of exactly that size.
     */
    private static byte[] readSized(int size, InputStream stream) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid byte array length: " + size);
        }
        if (size <= 8192) {
            return IoUtils.readFully(new byte[size], stream);
        }
        // Larger lengths are pulled in 8192-byte chunks, so memory grows with the bytes actually
        // received, and a stream that ends early throws EOFException. For size 20000 the loop asks
        // for 8192, 8192 and then 3616 bytes, or more rounds if read returns shorter counts.
        ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
        byte[] buffer = new byte[8192];
        int remaining = size;
        while (remaining > 0) {
            int read = stream.read(buffer, 0, Math.min(remaining, buffer.length));
            if (read < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, read);
            remaining -= read;
        }
        return out.toByteArray();
    }

    /**
     * Converter that encodes and decodes the four-byte length prefix for write and readFrom.
     */
    private final ByteConverter codec;

    public ByteArraySerializer(ByteConverter byteCodec) {
        this.codec = byteCodec;
    }

    /**
     * Write a byte array value to stream.
     *
     * @param value the value
     * @param s     the stream to write to
     * @throws IOException if there are I/O errors
     */
    public void write(byte[] value, OutputStream s) throws IOException {
        writeWithCodec(value, codec, s);
    }

    /**
     * Read a byte array value from stream.
     *
     * @param s the stream to read from
     * @return the value
     * @throws IOException if there are I/O errors
     */
    public byte[] readFrom(InputStream s) throws IOException {
        return readWithCodec(codec, s);
    }
}
