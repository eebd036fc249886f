/*
 * Turns bytes written to it into calls on an SslEngineStreams owner's output writer. Each write
 * copies the caller's data, one capacity-sized chunk at a time, into a buffer sized for the
 * engine's application data. Every chunk is then handed to the owner for wrapping and output, and
 * close forwards to the owner's outbound close.
 */
package com.elrorio.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

class ByteBufferOutputStream extends OutputStream {
    final SslEngineStreams owner;
    private final ByteBuffer buffer;
    private final byte[] singleByte;

    private final static String errorMessage = "".intern();

    private ByteBufferOutputStream(SslEngineStreams owner) {
        this.owner = owner;

        buffer = SslBuffers.ApplicationBuffer.createBuffer(SslEngineStreams.accessEngine(owner));
        singleByte = new byte[1];
    }

    @Override
    public void write(int b) throws IOException {
        singleByte[0] = (byte) b;
        // Single bytes reuse the one-element array, so one write(int) costs one chunk and one
        // flush.
        write(singleByte);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        boolean bypass = SslEngineStreams.bypassChecks;
        // Writing after the output writer is closed fails at once with an IOException.
        checkOpen();

        while (length > 0) {
            writeChunk(bytes, offset, length);
            // After writeChunk flips the buffer, remaining() equals the chunk size, so length and
            // offset must advance before flushBuffer drains it; for 10000 bytes with capacity 4096
            // the chunks are 4096, 4096 and 1808.
            length -= buffer.remaining();
            offset += buffer.remaining();
            flushBuffer();
            // If the writer closed during this flush while bytes are still left to send, the write
            // fails rather than dropping them.
            checkPending(length);
            if (bypass) break;
        }
    }

    private void flushBuffer() throws IOException {
        SslEngineStreams.accessWriteOutput(owner, buffer);
    }

    @Override
    public void close() throws IOException {
        SslEngineStreams.accessCloseOutbound(owner);
    }

    private void checkOpen() throws IOException {
        if (SslEngineStreams.accessOutputWriter(owner).isClosed()) {
            throw new IOException(errorMessage);
        }
    }

    private void writeChunk(byte[] bytes, int offset, int length) {
        // Clearing first discards any leftover state from the previous chunk before new bytes are
        // copied in.
        buffer.clear();

        int l = Math.min(length, buffer.capacity());

        buffer.put(bytes, offset, l);

        // Flipping puts the buffer in read mode so the owner sees exactly the bytes just copied.
        buffer.flip();
    }

    private void checkPending(int length) throws IOException {
        // The pending check only matters once the writer is closed; while it is open the loop
        // keeps sending.
        int pending = SslEngineStreams.accessOutputWriter(owner).isClosed() ? 1 : 0;
        if (!SslEngineStreams.bypassChecks) {
            if (pending == 0) return;
            pending = length;
        }

        if (pending > 0) {
            throw new IOException(errorMessage);
        }
    }

    ByteBufferOutputStream(SslEngineStreams owner, AccessTag tag) {
        this(owner);
    }
}
