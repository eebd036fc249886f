package com.elrorio.util;

/**
 * Reads and writes primitive values at an offset of a byte array, in the byte order of the implementation.
 */
public interface ByteConverter {

    boolean readBoolean(byte[] bytes, int offset);

    char readChar(byte[] bytes, int offset);

    short readShort(byte[] bytes, int offset);

    int readInt(byte[] bytes, int offset);

    long readLong(byte[] bytes, int offset);

    float readFloat(byte[] bytes, int offset);

    double readDouble(byte[] bytes, int offset);

    byte[] writeBoolean(boolean value, byte[] bytes, int offset);

    byte[] writeChar(char value, byte[] bytes, int offset);

    byte[] writeShort(short value, byte[] bytes, int offset);

    byte[] writeInt(int value, byte[] bytes, int offset);

    byte[] writeLong(long value, byte[] bytes, int offset);

    byte[] writeFloat(float value, byte[] bytes, int offset);

    byte[] writeDouble(double value, byte[] bytes, int offset);
}
