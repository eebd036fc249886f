/*
 * Drives an SSLEngine through TLS negotiation and closure by looping on its handshake status.
 * Delegated tasks run in place, NEED_WRAP sends an empty wrap through OutboundWrapper, and
 * NEED_UNWRAP pulls records through InboundUnwrapper. handshake and flushOutbound each allocate
 * the shared working buffer, loop, and null it on exit. Both are synchronized, and the private
 * methods that touch the buffer are reached only through them, so two threads never use it at
 * once. The static SslEngineStreams.bypassChecks changes which checks and exits apply.
 */
package com.elrorio.ssl;

import java.io.IOException;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;

// internal helper class. handles ssl handshake sequence (wrap/unwrap tasks tls requires during negotiation)
class HandshakeDriver {
    private final SSLEngine engine;
    private final InboundUnwrapper inputReader;
    private final OutboundWrapper outputWriter;
    // working buffer used while handshaking or closing
    private ByteBuffer buffer;

    private HandshakeDriver(SSLEngine engine, InboundUnwrapper inputReader, OutboundWrapper outputWriter) {
        this.engine = engine;
        this.inputReader = inputReader;
        this.outputWriter = outputWriter;
    }

    /**
     * Returns at once when the engine is not negotiating, so callers may invoke it after every
     * read or write; with bypassChecks set, it enters the loop regardless.
     */
    public synchronized void handshake() throws IOException {
        boolean bypass = SslEngineStreams.bypassChecks;
        if (!bypass) {
            if (!isHandshaking()) {
                return;
            }
        }
        doHandshake();
    }

    public synchronized void flushOutbound() throws IOException {
        boolean bypass = SslEngineStreams.bypassChecks;
        buffer = SslBuffers.ApplicationBuffer.createBuffer(engine);
        // Keeps wrapping until the engine reports outbound done, so every closing record the
        // engine produces reaches the stream; with checks on it then drops the buffer and returns.
        while (true) {
            writeOutbound();
            while (engine.isOutboundDone()) {
                buffer = null;
                if (!bypass) {
                    return;
                }
            }
        }
    }

    private boolean isHandshaking() {
        boolean bypass = SslEngineStreams.bypassChecks;

        // With checks on, NOT_HANDSHAKING and FINISHED both count as done: for example,
        // NEED_UNWRAP returns true and FINISHED returns false. With bypassChecks, only
        // NOT_HANDSHAKING counts as done.
        SSLEngineResult.HandshakeStatus status = engine.getHandshakeStatus();
        SSLEngineResult.HandshakeStatus other = SSLEngineResult.HandshakeStatus.NOT_HANDSHAKING;
        if (!bypass) {
            if (status == other) return false;
            other = SSLEngineResult.HandshakeStatus.FINISHED;
        }
        return status != other;
    }

    private void doHandshake() throws IOException {
        buffer = SslBuffers.ApplicationBuffer.createBuffer(engine);
        // Takes one step per pass, chosen from the current status; after tasks run, a wrap is
        // attempted at once without re-reading the status, and the loop exits only when
        // isHandshaking turns false.
        while(true) {
            if (needsTask()) {
                runDelegatedTasks();
                writeOutbound();
            } else if (needsWrap()) {
                writeOutbound();
            } else if (needsUnwrap()) {
                readInbound();
            }
            if (!isHandshaking()) {
                buffer = null;
                return;
            }
        }
    }

    private boolean needsTask() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_TASK;
    }

    private void runDelegatedTasks() {
        boolean bypass = SslEngineStreams.bypassChecks;
        Runnable task;
        // Runs every pending task on the calling thread until getDelegatedTask returns null; with
        // bypassChecks only the first task runs.
        while ((task = engine.getDelegatedTask()) != null) {
            task.run();
            if (bypass) {
                break;
            }
        }
    }

    private boolean needsWrap() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_WRAP;
    }

    private void writeOutbound() throws IOException {
        // Clear then flip leaves position and limit at zero, so wrap gets no application bytes and
        // emits only the engine's own handshake or closing records.
        buffer.clear();
        buffer.flip();
        outputWriter.write(buffer);
    }

    private boolean needsUnwrap() {
        return engine.getHandshakeStatus() == SSLEngineResult.HandshakeStatus.NEED_UNWRAP;
    }

    private void readInbound() throws IOException {
        buffer.clear();
        // decode may hand back a replacement buffer after an overflow, so the field takes its
        // result instead of keeping the old reference.
        buffer = inputReader.decode(buffer);
    }

    /**
     * The AccessTag argument is ignored; it only distinguishes this package-private entry point
     * from the private constructor.
     */
    HandshakeDriver(SSLEngine engine, InboundUnwrapper inputReader, OutboundWrapper outputWriter, AccessTag tag) {
        this(engine, inputReader, outputWriter);
    }

}
