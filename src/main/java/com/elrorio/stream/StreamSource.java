/*
 * Supplies input and output streams, with flags that report whether reading and writing are
 * permitted.
 */
package com.elrorio.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface StreamSource {
    boolean writeAllowed();

    boolean readAllowed();

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;
}
