/*
 * Reads a T value from the given input stream; failures surface as IOException.
 */
package com.elrorio.stream;

import java.io.IOException;
import java.io.InputStream;

public interface StreamReader<T> {
    T readFrom(InputStream stream) throws IOException;
}
