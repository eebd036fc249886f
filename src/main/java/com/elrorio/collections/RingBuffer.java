/*
 * Fixed-size ring buffer of object references that can be walked with for-each. add writes at
 * position, and reaching the end of the array wraps it to slot 0 and sets full, after which each
 * add overwrites the oldest entry. size is position before the first wrap and the capacity
 * afterwards. iterator builds a RingBufferIterator from the array, position and full, and clear
 * resets only position and full.
 */
package com.elrorio.collections;

import com.elrorio.util.ArrayFormatter;

import java.util.Iterator;

public class RingBuffer<T> implements Iterable<T> {

    /**
     * Null items are accepted by add and stored like any other value.
     */
    private final T[] items;
    /**
     * Slot the next add writes; when full is true it is also the slot of the oldest entry.
     */
    private int position;
    private boolean full;

    private static final String[] TEXT = {
            decode(""),
            decode(""),
            decode("")
    };

    /**
     * An array of T cannot be created directly, so an Object[] is cast; its runtime type stays
     * Object[]. A negative capacity throws NegativeArraySizeException, and with capacity 0 the
     * first add throws ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    public RingBuffer(int capacity) {
        this.items = (T[]) new Object[capacity];
    }

    /**
     * Example with capacity 3: adding a, b, c wraps position to 0 with full true; adding d then
     * replaces a in slot 0 and moves position to 1.
     */
    public void add(T item) {
        this.items[this.position++] = item;
        wrapIfFull();
    }

    public Iterator<T> iterator() {
        return new RingBufferIterator<T>(this.items, this.position, this.full);
    }

    public int capacity() {
        return this.items.length;
    }

    public int size() {
        return this.full ? this.items.length : this.position;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * References are not nulled, so entries stay reachable from the array, and visible in
     * toString, until later adds overwrite them from slot 0.
     */
    public void clear() {
        this.position = 0;
        this.full = false;
    }

    /**
     * Formats all slots of the array, including unwritten (null) and stale ones, followed by
     * position and full.
     */
    @Override
    public String toString() {
        return TEXT[0] + ArrayFormatter.format(this.items) +
                TEXT[1] + this.position +
                TEXT[2] + this.full +
                '}';
    }

    private void wrapIfFull() {
        if (this.position >= this.items.length) {
            this.position = 0;
            this.full = true;
        }
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String text) {
        // Each char is XORed with the key for its index modulo 5, and the same-length result is
        // interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
