/*
 * Turns TLS records read from a blocking InputStream into plaintext by feeding a network buffer to
 * SSLEngine.unwrap. In decode's loop, an overflow replaces the plaintext buffer through
 * SslBuffers, an underflow compacts or grows the network buffer and reads more bytes, and any
 * other status ends the call. The network buffer stays in read mode between calls, so leftover
 * record bytes carry over to the next decode. A CLOSED result latches the closed flag that
 * SslEngineStreams polls.
 */
package com.elrorio.ssl;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

// internal helper class. handles decrypting tls records into plaintext
class InboundUnwrapper {
    private final SSLEngine engine;
    private final ReadableByteChannel channel;
    private ByteBuffer netIn;
    private SSLEngineResult lastResult;
    private boolean closed;

    private InboundUnwrapper(SSLEngine engine, InputStream plainStream) {
        this.engine = engine;
        this.channel = Channels.newChannel(plainStream);
        this.netIn = SslBuffers.NetworkBuffer.createBuffer(this.engine);
        // Flipping the freshly allocated buffer makes it empty in read mode (position and limit
        // 0), so the first unwrap underflows and triggers a read.
        this.netIn.flip();
    }

    /**
     * Decoded bytes are appended after the buffer's current position. Callers must use the
     * returned buffer, since an overflow swaps in a new one, and an end of stream during an
     * underflow surfaces as EOFException.
     */
    public synchronized ByteBuffer decode(ByteBuffer plainBuffer) throws IOException {
        while(true) {
            unwrapPacket(plainBuffer);
            if (isBufferOverflow()) {
                plainBuffer = flipBuffer(plainBuffer);
            } else if (isBufferUnderflow()) {
                compactInput();
                readChannel();
            }
            if (!needsMoreData()) {
                markClosed();
                return plainBuffer;
            }
        }
    }

    public boolean isClosed() {
        return closed;
    }

    // unwraps buffered network data into the given buffer
    private void unwrapPacket(ByteBuffer plainBuffer) throws SSLException {
        lastResult = engine.unwrap(netIn, plainBuffer);
    }

    private boolean isBufferOverflow() {
        return lastResult.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }

    // flips the plaintext buffer and replaces it with a larger one after an overflow
    private ByteBuffer flipBuffer(ByteBuffer plainBuffer) {
        // The flip exposes the bytes decoded so far, so the copy carries them into the buffer that
        // replaces the caller's.
        plainBuffer.flip();
        return SslBuffers.ApplicationBuffer.copyBuffer(engine, plainBuffer);
    }

    private boolean isBufferUnderflow() {
        return lastResult.getStatus() == SSLEngineResult.Status.BUFFER_UNDERFLOW;
    }

    private void compactInput() {
        boolean bypass = SslEngineStreams.bypassChecks;

        // With checks on, a buffer already full of one unfinished record (remaining equals
        // capacity) is grown rather than compacted. Otherwise leftover bytes are compacted to the
        // front, or an empty buffer is cleared, leaving the buffer in write mode for readChannel.
        int remaining = netIn.remaining();
        if (!bypass) {
            if (remaining == netIn.capacity()) {
                netIn = SslBuffers.NetworkBuffer.expandBuffer(engine, netIn);
                if (!bypass) {
                    return;
                }
            }
            remaining = !netIn.hasRemaining() ? 0 : 1;
        }
        if (remaining != 0) {
            netIn.compact();
            if (!bypass) {
                return;
            }
        }
        netIn.clear();
    }

    private boolean needsMoreData() {
        boolean bypass = SslEngineStreams.bypassChecks;

        // With checks on, either overflow or underflow means another unwrap pass is needed; with
        // bypassChecks only overflow does.
        boolean result = isBufferOverflow();
        if (!bypass) {
            if (!result) {
                result = isBufferUnderflow();
                if (!bypass) {
                    if (!result) {
                        return false;
                    }
                }
            }
            result = true;
        }
        return result;
    }

    // reads more data into tls pipeline
    private void readChannel() throws IOException {
        // One read fills at most the free space; a negative count means the stream ended before a
        // record completed. The flip returns the buffer to read mode for the next unwrap.
        if (channel.read(netIn) < 0) {
            throw new EOFException();
        }
        netIn.flip();
    }

    private void markClosed() {
        boolean bypass = SslEngineStreams.bypassChecks;
        if (!bypass) {
            // With checks on, only a CLOSED unwrap result sets the flag, and nothing in this class
            // clears it again.
            if (lastResult.getStatus() != SSLEngineResult.Status.CLOSED) {
                return;
            }
        }
        closed = true;
    }

    InboundUnwrapper(SSLEngine engine, InputStream plainStream, AccessTag tag) {
        this(engine, plainStream);
    }

}
