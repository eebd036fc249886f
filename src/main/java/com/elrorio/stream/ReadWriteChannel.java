/*
 * A typed channel that reads and writes single values and reports whether each direction is
 * allowed.
 */
package com.elrorio.stream;

import java.io.IOException;

public interface ReadWriteChannel<T> {
    boolean writeAllowed();

    boolean readAllowed();

    void write(T value) throws IOException;

    T read() throws IOException;
}
