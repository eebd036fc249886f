package com.elrorio.d.e.codec;

import com.elrorio.stream.StreamCodec;
import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.IoUtils;
import com.elrorio.util.LittleEndianCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LongSerializer implements StreamCodec<Long> {

    public static void writeWithCodec(long longValue, ByteConverter longCodec, OutputStream s) throws IOException {
        s.write(longCodec.writeLong(longValue, new byte[8], 0));
    }

    public static void writeBigEndian(long longValue, OutputStream s) throws IOException {
        writeWithCodec(longValue, BigEndianCodec.bigEndian, s);
    }

    public static void writeLittleEndian(long longValue, OutputStream s) throws IOException {
        writeWithCodec(longValue, LittleEndianCodec.littleEndian, s);
    }

    public static long readWithCodec(ByteConverter longCodec, InputStream s) throws IOException {
        return longCodec.readLong(IoUtils.readFully(new byte[8], s), 0);
    }

    public static long readBigEndian(InputStream s) throws IOException {
        return readWithCodec(BigEndianCodec.bigEndian, s);
    }

    public static long readLittleEndian(InputStream s) throws IOException {
        return readWithCodec(LittleEndianCodec.littleEndian, s);
    }

    private final ByteConverter codec;

    public LongSerializer(ByteConverter longCodec) {
        this.codec = longCodec;
    }

    /**
     * Write a long value to stream.
     *
     * @param value the value
     * @param s     the stream to write to
     * @throws IOException if there are I/O errors
     */
    public void write(Long value, OutputStream s) throws IOException {
        writeWithCodec(value, codec, s);
    }

    /**
     * Read a long value from stream.
     *
     * @param s the stream to read from
     * @return the value
     * @throws IOException if there are I/O errors
     */
    public Long readFrom(InputStream s) throws IOException {
        return readWithCodec(codec, s);
    }
}
