package com.elrorio.inet.transport.connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A two-way byte stream to a peer, such as an SSH channel.
 */
public interface Connection {

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    /**
     * Closes the connection; problems while closing are ignored.
     */
    void close();

    boolean isClosed();
}
