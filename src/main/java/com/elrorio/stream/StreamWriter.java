package com.elrorio.stream;

import java.io.IOException;
import java.io.OutputStream;

public interface StreamWriter<T> {

    void writeTo(T instance, OutputStream outputStream) throws IOException;

}
