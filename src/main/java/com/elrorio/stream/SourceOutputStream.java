/*
 * Presents a BlockingPipe as an OutputStream: writes go to the pipe, flush waits through
 * BlockingPipe.drain, and close closes the pipe.
 */
package com.elrorio.stream;

import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.OutputStream;

public class SourceOutputStream extends OutputStream {

    private final BlockingPipe target;
    private final byte[] buffer;

    public SourceOutputStream(BlockingPipe target) {
        ArgChecks.notNull(target);
        this.target = target;
        buffer = new byte[1];
    }

    public void write(int b) throws IOException {
        // Keeps only the low 8 bits; OutputStream.write(byte[]) then reaches the pipe through the
        // three-argument write.
        buffer[0] = (byte)b;
        write(buffer);
    }

    public void write(byte b[], int off, int len) throws IOException { target.write(b, off, len); }

    public void flush() throws IOException { BlockingPipe.drain(target); }

    public void close() { target.close(); }



}
