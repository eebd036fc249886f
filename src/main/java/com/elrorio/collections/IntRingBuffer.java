/*
 * Fixed-size ring buffer of int values. add writes at position and moves it on, wrapping to slot 0
 * and setting full once the end is reached, after which each add overwrites the oldest value. size
 * reports how many values are held, capacity reports the array length, and clear resets only
 * position and full. iterator passes the array, position and full to an IntRingCursor.
 */
package com.elrorio.collections;

import com.elrorio.util.ArrayFormatter;

public class IntRingBuffer {

    private final int[] values;
    /**
     * Index of the slot the next add writes; once full is true it is also the slot of the oldest
     * value still held.
     */
    private int position;
    private boolean full;

    private static final String[] TEXT = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * A capacity of 0 makes the first add throw ArrayIndexOutOfBoundsException, and a negative
     * capacity fails here with NegativeArraySizeException.
     */
    public IntRingBuffer(int capacity) {
        this.values = new int[capacity];
    }

    /**
     * Example with capacity 3: adding 5, 6, 7 leaves position 0, full true and size 3; adding 8
     * then overwrites the 5 in slot 0 and moves position to 1.
     */
    public void add(int value) {
        this.values[this.position++] = value;
        wrapIfFull();
    }

    public IntCursor iterator() {
        return new IntRingCursor(this.values, this.position, this.full);
    }

    public int capacity() {
        return this.values.length;
    }

    /**
     * Before the first wrap the count equals position; after it, every slot holds a value.
     */
    public int size() {
        return this.full ? this.values.length : this.position;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Old values are not erased; they stay in the array, and appear in toString, until later adds
     * overwrite them starting at slot 0.
     */
    public void clear() {
        this.position = 0;
        this.full = false;
    }

    /**
     * Prints every slot of the array, including slots never written or left over from before
     * clear, followed by position and full.
     */
    @Override
    public String toString() {
        return TEXT[0] + ArrayFormatter.format(this.values) +
                TEXT[1] + this.position +
                TEXT[2] + this.full +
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
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 81;
                    break;
                case 1:
                    key = 5;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 45;
                    break;
                default:
                    key = 94;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
