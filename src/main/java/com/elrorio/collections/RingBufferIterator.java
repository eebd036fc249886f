package com.elrorio.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the items of a {@link RingBuffer}, oldest first.
 */
public class RingBufferIterator<T> implements Iterator<T> {

    private final T[] items;
    private final int start;
    private final int size;
    private int index;

    public RingBufferIterator(T[] items, int position, boolean full) {
        this.items = items;
        this.start = full ? position : 0;
        this.size = full ? items.length : position;
    }

    public boolean hasNext() {
        return index < size;
    }

    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return items[(start + index++) % items.length];
    }
}
