/*
 * Forward-only stream of primitive long values that callers close when done.
 */
package com.elrorio.collections;

public interface LongCursor {

    boolean hasNext();

    long next();

    void close();

}
