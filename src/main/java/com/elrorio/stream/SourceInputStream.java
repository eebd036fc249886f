/*
 * Presents a BlockingPipe as an InputStream: bulk reads go straight to the pipe, a single-byte
 * read uses a one-byte array, and close closes the pipe.
 */
package com.elrorio.stream;

import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;

public class SourceInputStream extends InputStream {

    private final BlockingPipe source;
    private final byte[] buffer;

    public SourceInputStream(BlockingPipe source) {
        ArgChecks.notNull(source);
        this.source = source;
        buffer = new byte[1];
    }

    /**
     * The 0xff mask keeps a byte value of -1 from being mistaken for end of stream.
     */
    public int read() throws IOException { return read(buffer) != -1 ? buffer[0] & 0xff : -1; }

    public int read(byte b[], int off, int len) throws IOException { return source.read(b, off, len); }

    public void close() { source.close(); }
}
