/*
 * Exposes decrypted application data from an SslEngineStreams owner as an InputStream. Reads are
 * served from a buffer sized for the owner's engine application data. When that buffer is drained,
 * the owner's unwrap method is asked to refill it, and close hands off to the owner's inbound
 * close. Between calls the buffer stays in read mode, so remaining() is always the count of unread
 * bytes.
 */
package com.elrorio.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

class ByteBufferInputStream extends InputStream {
    final SslEngineStreams owner;
    private ByteBuffer buffer;
    private final byte[] singleByte;

    private ByteBufferInputStream(SslEngineStreams owner) {
        this.owner = owner;

        buffer = SslBuffers.ApplicationBuffer.createBuffer(SslEngineStreams.accessEngine(owner));
        // Flipping the new buffer sets position and limit to zero, so the first read finds it
        // empty and triggers a refill from the owner.
        buffer.flip();

        singleByte = new byte[1];
    }

    @Override
    public int read() throws IOException {
        int read = read(singleByte);

        // End of stream is passed through as -1; otherwise the signed byte is masked to 0..255, so
        // byte -1 is returned as 255.
        int result = isEndOfStream(read) ? 1 : 0;
        if (!SslEngineStreams.bypassChecks) {
            if (result != 0) return read;
            result = singleByte[0];
        }
        return result & 0xff;
    }

    @Override
    public int read(byte[] bytes, int offset, int length) throws IOException {
        // Once the owner's input reader is closed, -1 is reported without touching the buffer or
        // unwrapping more data.
        int result = SslEngineStreams.accessInputReader(owner).isClosed() ? 1 : 0;
        if (!SslEngineStreams.bypassChecks) {
            if (result != 0) return -1;

            fillBuffer();
            result = readBytes(bytes, offset, length);
        }
        return result;
    }

    @Override
    public int available() throws IOException {
        return buffer.remaining();
    }

    @Override
    public void close() throws IOException {
        SslEngineStreams.accessCloseInbound(owner);
    }

    private boolean isEndOfStream(int read) {
        int eos = read;
        if (!SslEngineStreams.bypassChecks) {
            eos = eos == -1 ? 1 : 0;
        }
        return (eos & 0x1) != 0;
    }

    private void fillBuffer() throws IOException {
        if (!SslEngineStreams.bypassChecks) {
            // A refill happens only after every buffered byte has been consumed; clear() switches
            // the buffer back to write mode for the unwrap.
            if (buffer.hasRemaining()) return;

            buffer.clear();
        }
        // The owner returns the buffer to use next, which may be a different object, so the field
        // is replaced.
        buffer = SslEngineStreams.accessUnwrapInput(owner, buffer);
    }

    private int readBytes(byte[] bytes, int offset, int length) {
        int remaining = buffer.hasRemaining() ? 1 : 0;
        if (!SslEngineStreams.bypassChecks) {
            if (remaining == 0) return -1;
            // At most length bytes are copied; for example, asking for 100 with 30 buffered copies
            // 30 and returns 30.
            remaining = Math.min(length, buffer.remaining());
        }
        int len = remaining;

        buffer.get(bytes, offset, len);
        return len;
    }

    ByteBufferInputStream(SslEngineStreams owner, AccessTag tag) {
        this(owner);
    }
}
