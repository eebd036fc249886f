/*
 * Encrypts plaintext with SSLEngine.wrap into a network buffer and writes the resulting records to
 * an OutputStream through a channel. write runs the wrap loop, growing the buffer on overflow,
 * then flushes what was produced. A CLOSED wrap result latches the closed flag that
 * SslEngineStreams checks.
 */
package com.elrorio.ssl;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLException;

// internal helper class. handles encrypting plaintext into tls records before we transmit it
class OutboundWrapper {
    private final SSLEngine engine;
    private final WritableByteChannel channel;
    private ByteBuffer netOut;
    private SSLEngineResult lastResult;
    private boolean closed;

    private OutboundWrapper(SSLEngine engine, OutputStream encryptedStream) {
        this.engine = engine;
        this.channel = Channels.newChannel(encryptedStream);
        // Left in write mode, unlike the inbound buffer, because wrapLoop clears it before every
        // use.
        this.netOut = SslBuffers.NetworkBuffer.createBuffer(this.engine);
    }

    public synchronized void write(ByteBuffer plainData) throws IOException {
        wrapLoop(plainData);
        flushOutput();
    }

    public boolean isClosed() {
        return closed;
    }

    // wraps the given data, expanding the network buffer as long as wrap overflows
    private void wrapLoop(ByteBuffer plainData) throws SSLException {
        boolean bypass = SslEngineStreams.bypassChecks;

        // Clearing discards the previous call's flushed bytes. Each wrapInto flips the buffer, so
        // the loop ends with it in read mode, ready for flushOutput; with bypassChecks only one
        // wrap is tried.
        netOut.clear();
        do {
            wrapInto(plainData);
            if (isBufferOverflow()) {
                expandOutput();
            }
            if (bypass || !isBufferOverflow()) {
                markClosed();
                return;
            }
        } while (!bypass);
    }

    private void flushOutput() throws IOException {
        boolean hasRemaining = netOut.hasRemaining();
        // Makes a single channel write per call, skipped when wrap produced nothing or when
        // bypassChecks is set.
        if (!SslEngineStreams.bypassChecks && hasRemaining) {
            channel.write(netOut);
        }
    }

    private void wrapInto(ByteBuffer plainData) throws SSLException {
        lastResult = engine.wrap(plainData, netOut);
        netOut.flip();
    }

    private boolean isBufferOverflow() {
        return lastResult.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW;
    }

    // expands network buffer after wrap overflowed it
    private void expandOutput() {
        netOut = SslBuffers.NetworkBuffer.expandBuffer(engine, netOut);
    }

    private void markClosed() {
        boolean bypass = SslEngineStreams.bypassChecks;
        if (!bypass) {
            // With checks on, only a CLOSED wrap result sets the flag, and it is never cleared
            // here.
            if (lastResult.getStatus() != SSLEngineResult.Status.CLOSED) {
                return;
            }
        }
        closed = true;
    }

    OutboundWrapper(SSLEngine engine, OutputStream encryptedStream, AccessTag tag) {
        this(engine, encryptedStream);
    }

}
