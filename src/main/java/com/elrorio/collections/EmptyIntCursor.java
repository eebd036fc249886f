/*
 * IntCursor with no values: next always throws IllegalStateException, and close does nothing.
 */
package com.elrorio.collections;

public class EmptyIntCursor implements IntCursor {

    public boolean hasNext() {
        return false;
    }

    public int next() {
        throw new IllegalStateException();
    }

    public void close() {
    }

}
