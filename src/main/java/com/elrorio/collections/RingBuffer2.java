/*
 * A list of bounded size held in a circular backing list. head is the slot of element 0 and tail
 * is the slot just past the last element, so list index i lives at slot (head + i) mod capacity.
 * Appends move tail, removals move head, and inserts or removals in the middle shift elements one
 * place through get and set.
 */
package com.elrorio.collections;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

public class RingBuffer2<T> extends AbstractList<T> implements RandomAccess {
    private static final String ERROR_TEXT = decode("", 21, 61, 126, 16, 104);

    private final int capacity;
    private final List<T> buffer;
    private int head;
    private int tail;

    // Restores a string stored XOR-masked with the given key.
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public RingBuffer2(int maxSize) {
        // one slot stays free so that a full buffer can be told apart from an empty one
        this.capacity = maxSize + 1;
        this.buffer = new ArrayList<T>(Collections.<T>nCopies(capacity, null));
    }

    public int size() {
        // With capacity 5, head 3 and tail 1 give 1 - 3 + 5 = 3 elements, in slots 3, 4 and 0.
        return tail - head + (tail < head ? capacity : 0);
    }

    @Override
    public T get(int index) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException();
        }

        return buffer.get(wrap(head + index));
    }

    @Override
    public T set(int index, T value) {
        if (index < 0 || index >= size()) {
            throw new IndexOutOfBoundsException();
        }

        return buffer.set(wrap(head + index), value);
    }

    @Override
    public void add(int index, T value) {
        int size = size();
        if (size == capacity - 1) {
            throw new IllegalStateException(ERROR_TEXT);
        }
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException();
        }

        // Tail moves first so that the new last index already passes the range checks in the set
        // and get calls below.
        tail = wrap(tail + 1);

        if (index < size) {
            shiftUp(index, size);
        }

        set(index, value);
    }

    @Override
    public T remove(int index) {
        int size = size();
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException();
        }

        T removed = get(index);

        // Elements before index move up one place over the removed one, then head skips the first
        // slot.
        if (index > 0) {
            shiftUp(0, index);
        }
        head = wrap(head + 1);

        return removed;
    }

    public int getMaxSize() {
        return capacity - 1;
    }

    /**
     * Java's % keeps the sign of the dividend, so -1 with capacity 5 gives -1, which is then
     * turned into 4.
     */
    private int wrap(int index) {
        int result = index % capacity;

        if (result < 0) {
            result += capacity;
        }

        return result;
    }

    private void shiftUp(int from, int to) {
        for (int i = to - 1; i >= from; --i) {
            set(i + 1, get(i));
        }
    }
}
