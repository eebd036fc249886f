package com.elrorio.stream;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamWriter<T> {

    // implementors override one of the two forms; each calls the other
    default void writeTo(T instance, OutputStream outputStream) throws IOException {
        write(instance, outputStream);
    }

    default void write(T instance, OutputStream outputStream) throws IOException {
        writeTo(instance, outputStream);
    }

}
