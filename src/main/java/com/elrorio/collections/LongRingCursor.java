package com.elrorio.collections;

/**
 * Cursor over the values of an {@link LongRingBuffer}, oldest first.
 */
public class LongRingCursor implements LongCursor {

    private final long[] values;
    private final int start;
    private final int size;
    private int index;

    public LongRingCursor(long[] values, int position, boolean full) {
        this.values = values;
        this.start = full ? position : 0;
        this.size = full ? values.length : position;
    }

    public boolean hasNext() {
        return index < size;
    }

    public long next() {
        if (!hasNext()) {
            throw new IllegalStateException();
        }
        return values[(start + index++) % values.length];
    }

    public void close() {
        index = size;
    }
}
