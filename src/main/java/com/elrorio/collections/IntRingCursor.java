package com.elrorio.collections;

/**
 * Cursor over the values of an {@link IntRingBuffer}, oldest first.
 */
public class IntRingCursor implements IntCursor {

    private final int[] values;
    private final int start;
    private final int size;
    private int index;

    public IntRingCursor(int[] values, int position, boolean full) {
        this.values = values;
        this.start = full ? position : 0;
        this.size = full ? values.length : position;
    }

    public boolean hasNext() {
        return index < size;
    }

    public int next() {
        if (!hasNext()) {
            throw new IllegalStateException();
        }
        return values[(start + index++) % values.length];
    }

    public void close() {
        index = size;
    }
}
