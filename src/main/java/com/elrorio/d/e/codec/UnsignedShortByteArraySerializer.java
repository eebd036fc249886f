/*
 * Frames a byte array as a two-byte length followed by the raw bytes. The length is written by a
 * ByteConverter or in fixed big-endian or little-endian order through ShortSerializer. Readers
 * mask the decoded short to the range 0 to 65535 and read exactly that many bytes into a new
 * array. StringSerializer builds its string framing on these methods.
 */
package com.elrorio.d.e.codec;

import com.elrorio.stream.StreamCodec;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UnsignedShortByteArraySerializer implements StreamCodec<byte[]> {

    public static void writeRangeWithCodec(byte[] bytes, int offset, int size, ByteConverter byteCodec, OutputStream s)
            throws IOException {
        // The cast keeps only the low 16 bits of size, so size must be at most 65535 for the
        // prefix to describe the bytes that follow.
        ShortSerializer.writeWithCodec((short) size, byteCodec, s);
        s.write(bytes, offset, size);
    }

    public static void writeWithCodec(byte[] bytes, ByteConverter byteCodec, OutputStream s) throws IOException {
        writeRangeWithCodec(bytes, 0, bytes.length, byteCodec, s);
    }

    public static void writeRange(byte[] bytes, int offset, int size, OutputStream s) throws IOException {
        ShortSerializer.writeBigEndian((short) size, s);
        s.write(bytes, offset, size);
    }

    public static void writeBytes(byte[] bytes, OutputStream s) throws IOException {
        writeRange(bytes, 0, bytes.length, s);
    }

    public static void writeRangeLittleEndian(byte[] bytes, int offset, int size, OutputStream s) throws IOException {
        ShortSerializer.writeLittleEndian((short) size, s);
        s.write(bytes, offset, size);
    }

    public static void writeBytesLittleEndian(byte[] bytes, OutputStream s) throws IOException {
        writeRangeLittleEndian(bytes, 0, bytes.length, s);
    }

    public static byte[] readWithCodec(ByteConverter byteCodec, InputStream s) throws IOException {
        // Masking turns the signed short into its unsigned value. Prefix bytes FF FF read as -1
        // and give a 65535-byte array, while 00 00 gives an empty array.
        return IoUtils.readFully(new byte[ShortSerializer.readWithCodec(byteCodec, s) & 0xFFFF], s);
    }

    public static byte[] readBytes(InputStream s) throws IOException {
        return IoUtils.readFully(new byte[ShortSerializer.readBigEndian(s) & 0xFFFF], s);
    }

    public static byte[] readBytesLittleEndian(InputStream s) throws IOException {
        return IoUtils.readFully(new byte[ShortSerializer.readLittleEndian(s) & 0xFFFF], s);
    }

    /**
     * Converter used for the length prefix by both write and readFrom.
     */
    private final ByteConverter codec;

    public UnsignedShortByteArraySerializer(ByteConverter byteCodec) {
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
        UnsignedShortByteArraySerializer.writeWithCodec(value, codec, s);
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
