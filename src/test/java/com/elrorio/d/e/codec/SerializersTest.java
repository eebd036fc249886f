package com.elrorio.d.e.codec;

import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.util.BigEndianCodec;
import com.elrorio.util.LittleEndianCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class SerializersTest {

    @Test
    void writesAndReadsBigAndLittleEndian() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IntegerSerializer.writeBigEndian(0x01020304, out);
        IntegerSerializer.writeLittleEndian(0x01020304, out);
        LongSerializer.writeBigEndian(-2L, out);
        ShortSerializer.writeLittleEndian((short) 0x0a0b, out);
        StringSerializer.writeWithCharset("grüße", "UTF-8", out);
        ByteArraySerializer.writeBytesLittleEndian(new byte[] {9, 8}, out);
        BooleanSerializer.writeBoolean(true, out);
        byte[] bytes = out.toByteArray();
        assertArrayEquals(new byte[] {1, 2, 3, 4, 4, 3, 2, 1}, java.util.Arrays.copyOf(bytes, 8));
        assertEquals(0x0b, bytes[16]);
        assertEquals(7, bytes[19], "UTF-8 length as an unsigned short");

        InputStream in = new ByteArrayInputStream(bytes);
        assertEquals(0x01020304, IntegerSerializer.readBigEndian(in));
        assertEquals(0x01020304, IntegerSerializer.readLittleEndian(in));
        assertEquals(-2L, LongSerializer.readBigEndian(in));
        assertEquals((short) 0x0a0b, ShortSerializer.readLittleEndian(in));
        assertEquals("grüße", StringSerializer.readWithCharset("UTF-8", in));
        assertArrayEquals(new byte[] {9, 8}, ByteArraySerializer.readBytesLittleEndian(in));
        assertTrue(BooleanSerializer.readBoolean(in));
        assertThrows(EOFException.class, () -> IntegerSerializer.readBigEndian(in));

        byte[] buffer = new byte[8];
        BigEndianCodec.bigEndian.writeDouble(1.5, buffer, 0);
        assertEquals(1.5, BigEndianCodec.bigEndian.readDouble(buffer, 0));
        assertEquals(Double.doubleToLongBits(1.5), Long.reverseBytes(LittleEndianCodec.littleEndian.readLong(buffer, 0)));
    }
}
