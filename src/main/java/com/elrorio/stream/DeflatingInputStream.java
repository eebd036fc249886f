/*
 * Compresses a wrapped stream on the fly, so reading returns deflated bytes of the input. read
 * calls fillInput whenever the Deflater needs more data, then drains compressed output into the
 * caller's array until the requested length is filled or the Deflater finishes. When the input
 * ends, fillInput calls finish so the Deflater flushes what remains. close ends the Deflater and
 * then closes the input.
 */
package com.elrorio.stream;

import com.elrorio.util.IoUtils;
import com.elrorio.util.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;

public class DeflatingInputStream extends InputStream {
    
    private static final int BUFFER_SIZE = 512;
    private static final int ONE = 1;
    private static final int MINUS_ONE = -1;
    
    private final InputStream input;
    private final Deflater deflater;
    private final byte[] buffer;
    private byte[] oneByte;
    private boolean eof;

    public DeflatingInputStream(InputStream input, Deflater deflater, int bufferSize) {
        NotNull.check(input);
        this.input = input;
        NotNull.check(deflater);
        this.deflater = deflater;
        buffer = new byte[bufferSize];
        oneByte = new byte[ONE];
    }
    
    public DeflatingInputStream(InputStream input, Deflater deflater) { this(input, deflater, BUFFER_SIZE); }

    public DeflatingInputStream(InputStream input) { this(input, new Deflater()); }

    public void close() throws IOException {
        try { deflater.end(); }
        finally { IoUtils.closeQuietly(input); }
    }

    public int read() throws IOException {
        int result = read(oneByte, 0, ONE);
        return result == MINUS_ONE ? MINUS_ONE : oneByte[0] & 0xFF;
    }

    /**
     * Keeps looping until the caller's range is full, not just until some output appears, so one
     * call may pull many input chunks.
     */
    public int read(byte b[], int off, int len) throws IOException {
        int result = 0;
        while(len > 0 && !deflater.finished()) {
            fillInput();
            int len2 = deflater.deflate(b, off, len);
            result += len2;
            off += len2;
            len -= len2;
        }
        // -1 is reported only when this call produced nothing and the Deflater has finished; after
        // that, available() returns 0.
        if(result == 0 && deflater.finished()) {
            eof = true;
            result = -1;
        }
        return result;
    }

    public long skip(long n) throws IOException {
        // Widens the scratch array to 512 so skip drains output in chunks; read() still uses only
        // index 0.
        if(oneByte.length < BUFFER_SIZE) oneByte = new byte[BUFFER_SIZE];
        long skipped = 0L;
        // Capped at Integer.MAX_VALUE, so the int loop counter cannot overflow.
        int toSkip = (int) Math.min(n, 2147483647L);
        while(toSkip > 0) {
            int recvd = read(oneByte, 0, Math.min(toSkip, oneByte.length));
            if(recvd < 0) return skipped;
            skipped += recvd;
            toSkip -= recvd;
        }
        return skipped;
    }

    /**
     * Returns 1 until end of stream is seen; it is a hint, not a byte count.
     */
    public int available() throws IOException { return eof ? 0 : 1; }

    private void fillInput() throws IOException {
        // Reads new input only after the Deflater has used up the previous chunk; a read of 0
        // bytes changes nothing.
        if(!deflater.needsInput()) return;
        int len = input.read(buffer, 0, buffer.length);
        if(len > 0) deflater.setInput(buffer, 0, len);
        else if(len < 0) deflater.finish();
    }
}
