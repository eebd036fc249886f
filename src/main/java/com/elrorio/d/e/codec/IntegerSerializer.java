/*
 * Encodes a Java int as four bytes. It either lets a ByteConverter fill a fresh four-byte buffer
 * or uses explicit shifts in big-endian or little-endian order. The static methods supply the
 * length prefixes for ByteArraySerializer, and the instance methods use a converter fixed at
 * construction. The public static flag is read by BooleanSerializer and can be reassigned by
 * readBigEndian.
 */
package com.elrorio.d.e.codec;

import com.elrorio.inet.base.protocol.message.Message2;
import com.elrorio.stream.StreamCodec;
import com.elrorio.util.ByteConverter;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntegerSerializer implements StreamCodec<Integer> {

    public static boolean flag;

    public static void writeWithCodec(int intValue, ByteConverter intCodec,OutputStream stream) throws IOException {
        stream.write(intCodec.writeInt(intValue,new byte[4],0));
    }

    public static void writeBigEndian(int intValue, OutputStream stream) throws IOException {
        // OutputStream.write keeps only the low eight bits of its argument, so 0x01020304 goes out
        // as 01 02 03 04 without explicit masking.
        stream.write(intValue >>> 24);
        stream.write(intValue >>> 16);
        stream.write(intValue >>> 8);
        stream.write(intValue);
    }

    public static void writeLittleEndian(int intValue, OutputStream stream) throws IOException {
        // Writes the same four bytes in reverse order, so 0x01020304 is written as 04 03 02 01.
        stream.write(intValue);
        stream.write(intValue >>> 8);
        stream.write(intValue >>> 16);
        stream.write(intValue >>> 24);
    }

    public static int readWithCodec(ByteConverter intCodec,InputStream stream) throws IOException {
        return intCodec.readInt(IoUtils.readFully(new byte[4],stream),0);
    }

    public static int readBigEndian(InputStream stream) throws IOException {
        boolean debug = flag;
        int i = result(stream);
        if (Message2.flag) {
            flag = !debug;
        }
        return i;
    }

    private static int result(InputStream stream) throws IOException {
        // The first byte read lands in the top eight bits. A first byte of 0xFF therefore yields a
        // negative int: FF FF FF FF reads as -1.
        return (IoUtils.readUnsignedByte(stream) << 24) |
                (IoUtils.readUnsignedByte(stream) << 16) |
                (IoUtils.readUnsignedByte(stream) << 8) |
                IoUtils.readUnsignedByte(stream);
    }

    public static int readLittleEndian(InputStream stream) throws IOException {
        boolean debug = flag;
        int i = result2(stream);
        if (debug) {
            Message2.flag = !Message2.flag;
        }
        return i;
    }

    private static int result2(InputStream stream) throws IOException {
        return IoUtils.readUnsignedByte(stream) |
                (IoUtils.readUnsignedByte(stream) << 8) |
                (IoUtils.readUnsignedByte(stream) << 16) |
                (IoUtils.readUnsignedByte(stream) << 24);
    }


    /**
     * Converter applied to both write and readFrom, so an instance reads back exactly what it
     * writes.
     */
    private final ByteConverter codec;

    public IntegerSerializer(ByteConverter intCodec){
        this.codec=intCodec;
    }



    /**
     * Write a integer value to stream.
     *
     * @param value the value
     * @param s     the stream to write to
     * @throws IOException if there are I/O errors
     */
    public void write(Integer value, OutputStream s) throws IOException {
        writeWithCodec(value,codec,s);
    }

    /**
     * Read a integer value from stream.
     *
     * @param s the stream to read from
     * @return the value
     * @throws IOException if there are I/O errors
     */
    public Integer readFrom(InputStream s) throws IOException {
        return readWithCodec(codec,s);
    }
}
