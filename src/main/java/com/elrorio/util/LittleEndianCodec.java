/*
 * Reads and writes Java primitives in byte arrays, least significant byte first, at an offset the
 * caller gives. It mirrors the big-endian codec with the shift order reversed. Floats and doubles
 * pass through their raw int and long bit patterns, and every write returns the same array it
 * filled. Nothing is stored per instance, so the static instance can be shared.
 */
package com.elrorio.util;

public class LittleEndianCodec implements ByteConverter {

  public static ByteConverter littleEndian = new LittleEndianCodec();

  public boolean readBoolean(byte[] bytes, int offset) {
    byte b = bytes[offset];
    return (b & 0x01) != 0;
  }

  public char readChar(byte[] bytes, int offset) {
    // The byte at offset is the low byte, so 0x34 0x12 reads as 0x1234. The 0xFF masks stop a
    // negative byte from sign-extending over the high bits.
    return (char) ((bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8);
  }

  public short readShort(byte[] bytes, int offset) {
    return (short) ((bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8);
  }

  public int readInt(byte[] bytes, int offset) {
    return (bytes[offset] & 0xFF)
        | (bytes[offset + 1] & 0xFF) << 8
        | (bytes[offset + 2] & 0xFF) << 16
        | (bytes[offset + 3] & 0xFF) << 24;
  }

  public long readLong(byte[] bytes, int offset) {
    // The 0xFFL masks widen each byte to long before shifting, since an int shift of 32 or more
    // would wrap around.
    return (bytes[offset] & 0xFFL)
        | (bytes[offset + 1] & 0xFFL) << 8
        | (bytes[offset + 2] & 0xFFL) << 16
        | (bytes[offset + 3] & 0xFFL) << 24
        | (bytes[offset + 4] & 0xFFL) << 32
        | (bytes[offset + 5] & 0xFFL) << 40
        | (bytes[offset + 6] & 0xFFL) << 48
        | (bytes[offset + 7] & 0xFFL) << 56;
  }

  public float readFloat(byte[] bytes, int offset) {
    return Float.intBitsToFloat(readInt(bytes, offset));
  }

  public double readDouble(byte[] bytes, int offset) {
    return Double.longBitsToDouble(readLong(bytes, offset));
  }

  public byte[] writeBoolean(boolean value, byte[] bytes, int offset) {
    bytes[offset] = (byte) (value ? 1 : 0);
    return bytes;
  }

  public byte[] writeChar(char value, byte[] bytes, int offset) {
    // The byte cast keeps the low eight bits, so 0x1234 stores 0x34 and then 0x12.
    bytes[offset] = (byte) value;
    bytes[offset + 1] = (byte) (value >>> 8);
    return bytes;
  }

  public byte[] writeShort(short value, byte[] bytes, int offset) {
    bytes[offset] = (byte) value;
    bytes[offset + 1] = (byte) (value >>> 8);
    return bytes;
  }

  public byte[] writeInt(int value, byte[] bytes, int offset) {
    bytes[offset] = (byte) value;
    bytes[offset + 1] = (byte) (value >>> 8);
    bytes[offset + 2] = (byte) (value >>> 16);
    bytes[offset + 3] = (byte) (value >>> 24);
    return bytes;
  }

  public byte[] writeLong(long value, byte[] bytes, int offset) {
    bytes[offset] = (byte) (value);
    bytes[offset + 1] = (byte) (value >>> 8);
    bytes[offset + 2] = (byte) (value >>> 16);
    bytes[offset + 3] = (byte) (value >>> 24);
    bytes[offset + 4] = (byte) (value >>> 32);
    bytes[offset + 5] = (byte) (value >>> 40);
    bytes[offset + 6] = (byte) (value >>> 48);
    bytes[offset + 7] = (byte) (value >>> 56);
    return bytes;
  }

  public byte[] writeFloat(float value, byte[] bytes, int offset) {
    // Float.floatToIntBits maps every NaN to one canonical pattern, so a NaN payload is not kept.
    return writeInt(Float.floatToIntBits(value), bytes, offset);
  }

  public byte[] writeDouble(double value, byte[] bytes, int offset) {
    return writeLong(Double.doubleToLongBits(value), bytes, offset);
  }
}
