/*
 * Forward-only stream of primitive int values that callers close when done.
 */
package com.elrorio.collections;

public interface IntCursor {

    boolean hasNext();

    int next();

    void close();

}
