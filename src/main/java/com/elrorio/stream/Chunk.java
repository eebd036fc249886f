package com.elrorio.stream;

/**
 * A copy of the bytes of one write to a {@link BlockingPipe}, read out in order.
 */
class Chunk {

    private final byte[] bytes;
    private int position;

    Chunk(byte[] bytes, int offset, int length, Object unused) {
        this.bytes = new byte[length];
        System.arraycopy(bytes, offset, this.bytes, 0, length);
    }

    int readInto(byte[] target, int offset, int length) {
        int count = Math.min(length, bytes.length - position);
        System.arraycopy(bytes, position, target, offset, count);
        position += count;
        return count;
    }

    boolean isExhausted() {
        return position >= bytes.length;
    }
}
