/*
 * Collects written bytes in an array that grows on demand, with count marking how many leading
 * bytes are valid. Each write first calls ensureCapacity, which swaps in a larger copy if needed,
 * then stores the data at count and advances it. The array is exposed and can be replaced, so
 * users of getBuffer must respect getCount. discardFirst shifts the remaining bytes to the front
 * so the buffer can be reused.
 */
package com.elrorio.stream;

import com.elrorio.util.ArrayUtils;
import com.elrorio.util.NotNull;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class GrowableByteArrayOutputStream extends OutputStream {
    public static final int DEFAULT_CAPACITY = 128;

    private byte[] buffer;
    private int count;
    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

    public GrowableByteArrayOutputStream(byte[] buffer, int count) {
        NotNull.check(buffer);
        this.buffer = buffer;
        // The range check keeps count within 0..buffer.length, the only positions where later
        // writes can start.
        NotNull.checkRange(count, (long)0, (long)buffer.length, STRINGS[2]);
        this.count = count;
    }

    public GrowableByteArrayOutputStream(byte[] buffer) {
        this(buffer, 0);
    }

    public GrowableByteArrayOutputStream(int capacity) {
        this(new byte[capacity]);
    }

    public GrowableByteArrayOutputStream() {
        this(DEFAULT_CAPACITY);
    }
    
    /**
     * Makes no checks, so callers must pass a non-null array and a count no larger than its
     * length.
     */
    public void setBuffer(byte[] buffer, int count) {
        this.buffer = buffer;
        this.count = count;
    }
    
    @Override
    public void write(int value) {
        int newCount = this.count + 1;
        this.ensureCapacity(newCount);
        this.buffer[this.count] = (byte)value;
        this.count = newCount;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) {
        int newCount = this.count + length;
        this.ensureCapacity(newCount);
        System.arraycopy(bytes, offset, this.buffer, this.count, length);
        this.count = newCount;
    }

    @Override
    public void close() {
    }

    /**
     * Returns the live array, not a copy: only the first getCount bytes are data, and a later
     * growth replaces it.
     */
    public byte[] getBuffer() {
        return this.buffer;
    }

    public int getCount() {
        return this.count;
    }
    
    /**
     * When growth is needed, only the old count bytes are copied, so new positions read as zero;
     * without growth, the bytes already at those positions stay and become part of the data.
     */
    public void setCount(int count) {
        NotNull.checkAtLeast(count, (long)0, STRINGS[2]);
        this.ensureCapacity(count);
        this.count = count;
    }
    
    /**
     * Drops the first length bytes and moves the rest down. For example, with count 10,
     * discardFirst(4) copies bytes 4..9 to 0..5 and leaves count 6. length must not exceed count.
     */
    public void discardFirst(int length) {
        if (length != 0) {
            int remaining = this.count - length;
            // Nothing is left to move, so count is just reset.
            if (remaining == 0) {
                this.reset();
            } else {
                ArrayUtils.copyInto(this.buffer, length, this.buffer, 0, remaining);
            }
            this.count = remaining;
        }
    }

    public void reset() {
        this.count = 0;
    }

    /**
     * Writes only the valid prefix, never the spare capacity.
     */
    public void writeTo(OutputStream stream) throws IOException {
        stream.write(this.buffer, 0, this.count);
    }

    /**
     * The copy covers just the valid prefix, so its length equals count.
     */
    public byte[] toByteArray() {
        return ArrayUtils.copyRange(this.buffer, 0, this.count);
    }

    public boolean isEmpty() {
        return this.count == 0;
    }

    /**
     * Decodes only the first count bytes; an unknown charset name raises
     * UnsupportedEncodingException.
     */
    public String decodeWith(String charsetName) throws UnsupportedEncodingException {
        return new String(this.buffer, 0, this.count, charsetName);
    }

    @Override
    public String toString() {
        return STRINGS[1] + this.buffer.length + STRINGS[0] + this.count + '}';
    }

    /**
     * Grows to the larger of double the current length and the required size. For example, with
     * length 128 and count 120, a 20-byte write needs 140 and gets 256, with the first 120 bytes
     * copied. A zero-length array grows to exactly the required size.
     */
    private void ensureCapacity(int required) {
        int capacity = this.buffer.length;
        if (required > capacity) {
            capacity = Math.max(this.buffer.length * 2, required);
            this.buffer = ArrayUtils.copyInto(this.buffer, 0, new byte[capacity], 0, this.count);
        }
    }

    /**
     * Uses the same per-character XOR scheme, with this class's own five keys.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 102;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 113;
                    break;
                default:
                    key = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
