/*
 * Fixed-size ring buffer of long values, with the same layout as IntRingBuffer. add writes at
 * position, wraps to slot 0 and sets full at the end of the array, and from then on overwrites the
 * oldest value. size is position until the first wrap and the capacity afterwards. iterator gives
 * a LongRingCursor the array with position and full, and clear resets only those two fields.
 */
package com.elrorio.collections;

import com.elrorio.util.ArrayFormatter;

public class LongRingBuffer {

    private final long[] values;
    /**
     * Next slot to write; once full is true it also indexes the oldest value held.
     */
    private int position;
    private boolean full;

    private static final String[] TEXT = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * Capacity 0 makes the first add fail with ArrayIndexOutOfBoundsException; a negative capacity
     * fails here with NegativeArraySizeException.
     */
    public LongRingBuffer(int capacity) {
        this.values = new long[capacity];
    }

    /**
     * Example with capacity 2: adding 10 and 20 wraps position to 0 with full true; adding 30
     * replaces 10 and sets position to 1.
     */
    public void add(long value) {
        this.values[this.position++] = value;
        wrapIfFull();
    }

    public LongCursor iterator() {
        return new LongRingCursor(this.values, this.position, this.full);
    }

    public int capacity() {
        return this.values.length;
    }

    public int size() {
        return this.full ? this.values.length : this.position;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Stored values are not zeroed; toString still shows them until later adds overwrite them from
     * slot 0.
     */
    public void clear() {
        this.position = 0;
        this.full = false;
    }

    /**
     * Formats the whole array, unwritten and stale slots included, then position and full, with
     * labels taken from TEXT in the order 1, 2, 0.
     */
    @Override
    public String toString() {
        return TEXT[1] + ArrayFormatter.format(this.values) +
                TEXT[2] + this.position +
                TEXT[0] + this.full +
                '}';
    }

    private void wrapIfFull() {
        if (this.position >= this.values.length) {
            this.position = 0;
            this.full = true;
        }
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String text) {
        // Each char is XORed with the key for its index modulo 5, keeping the input length, and
        // the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 76;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
