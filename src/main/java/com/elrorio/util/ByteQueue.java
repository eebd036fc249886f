/*
 * Keeps bytes in first-in first-out order in one array: write appends at writePos, read takes from
 * readPos, and the bytes between them are unread. When the tail lacks room, ensureCapacity moves
 * the unread bytes to the front of an array of the same or doubled size. Most public methods
 * synchronize on the instance.
 */
package com.elrorio.util;

public class ByteQueue {

    private static final int EOF = -1;
    private static final int DEFAULT_CAPACITY = 10;

    private byte[] buffer;
    private int readPos;
    private int writePos;

    public ByteQueue(byte[] buffer) {
        ArgChecks.requireNonNull(buffer);

        // Copies the array and marks all of it as unread.
        this.buffer = buffer.clone();
        writePos = this.buffer.length;
    }

    public ByteQueue(int capacity) {
        buffer = new byte[capacity];
    }

    public ByteQueue() {
        this(DEFAULT_CAPACITY);
    }

    public synchronized int available() {
        return writePos - readPos;
    }

    public synchronized void write(int b) {
        ensureCapacity(1);
        buffer[writePos++] = (byte) (b & 0xFF);
    }

    public synchronized void write(byte[] buffer, int offset, int length) {
        ArgChecks.checkRange(buffer, offset, length);

        ensureCapacity(length);
        System.arraycopy(buffer, offset, this.buffer, writePos, length);

        writePos += length;
    }

    public void write(byte[] buffer) {
        write(buffer, 0, buffer.length);
    }

    public synchronized int read() {
        if (available() == 0) {
            // Returns -1 when empty, otherwise the byte as a value from 0 to 255.
            return EOF;
        }

        return buffer[readPos++] & 0xFF;
    }

    public synchronized int read(byte[] buffer, int offset, int length) {
        ArgChecks.checkRange(buffer, offset, length);

        if (available() == 0) {
            return EOF;
        }

        // Copies at most length bytes; -1 comes back only when nothing is available.
        int readLen = available() > length ? length : available();
        System.arraycopy(this.buffer, readPos, buffer, offset, readLen);
        readPos += readLen;

        return readLen;
    }

    public int read(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    private void ensureCapacity(int capacity) {
        if (buffer.length - writePos >= capacity) return;

        int requiredCapacity = available() + capacity;
        // Example: with length 10, readPos 8 and writePos 10, writing 3 bytes needs 5, so s stays
        // 10 and the 2 unread bytes move to index 0. A zero-length array starts from 10.
        int s = buffer.length > 0 ? buffer.length : DEFAULT_CAPACITY;
        while (s < requiredCapacity) s *= 2;

        byte[] resized = new byte[s];
        System.arraycopy(buffer, readPos, resized, 0, available());

        int available = available();
        buffer = resized;
        readPos = 0;
        writePos = available;
    }
}
