/*
 * Accepts compressed data through write, runs it through an Inflater and writes the decompressed
 * bytes to the target stream. write feeds input to the inflater in slices and drains the output
 * into a reusable buffer after each slice. flush pulls out any output still pending and flushes
 * the target. close flushes, ends the inflater and closes the target. After close, write and flush
 * throw IOException, while a repeated close does nothing.
 */
package com.elrorio.stream;

import com.elrorio.util.IoUtils;
import com.elrorio.util.NotNull;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflatingOutputStream extends OutputStream {
    /**
     * Sets the default output buffer size and also caps each input slice given to the inflater,
     * whatever bufferSize is chosen.
     */
    private static final int DEFAULT_BUFFER_SIZE = 512;
    private static final int ONE_BYTE_LENGTH = 1;

    private final OutputStream target;
    private final Inflater inflater;
    private final byte[] outputBuffer;
    /**
     * Reused by write(int) so that single bytes go through the array path.
     */
    private final byte[] singleByte;
    private boolean closed;
    private static final String[] STRINGS = {decode(""), decode("")};

    /**
     * close ends the given inflater and closes the target, so neither should be reused after the
     * stream is closed.
     */
    public InflatingOutputStream(OutputStream target, Inflater inflater, int bufferSize) {
        NotNull.check(target);
        this.target = target;
        NotNull.check(inflater);
        this.inflater = inflater;
        this.outputBuffer = new byte[bufferSize];
        this.singleByte = new byte[ONE_BYTE_LENGTH];
    }

    public InflatingOutputStream(OutputStream target, Inflater inflater) {
        this(target, inflater, DEFAULT_BUFFER_SIZE);
    }

    public InflatingOutputStream(OutputStream target) {
        // The stream owns this fresh Inflater, and close ends it.
        this(target, new Inflater());
    }

    @Override
    public void close() throws IOException {
        if (!this.closed) {
            try {
                // Flushing first lets output still held in the inflater reach the target before
                // both are shut down.
                this.flush();
                this.inflater.end();
            } finally {
                // Runs even if flush or end throws, so the target is closed and the stream is
                // marked closed either way.
                IoUtils.closeQuietly(this.target);
                this.closed = true;
            }
        }
    }

    @Override
    public void flush() throws IOException {
        this.ensureOpen();
        // A finished inflater has nothing more to give, so only the target is flushed.
        if (!this.inflater.finished()) {
            try {
                while(!this.inflater.finished() && !this.inflater.needsInput()) {
                    int inflated = this.inflater.inflate(this.outputBuffer, 0, this.outputBuffer.length);
                    // Stops once inflate produces nothing instead of looping on it.
                    if (inflated < 1) {
                        break;
                    }
                    this.target.write(this.outputBuffer, 0, inflated);
                }
            } catch (DataFormatException ex) {
                // Malformed compressed data surfaces as an IOException through
                // IoUtils.asIOException.
                throw IoUtils.asIOException(ex);
            }
        }

        this.target.flush();
    }

    @Override
    public void write(int value) throws IOException {
        this.singleByte[0] = (byte) value;
        this.write(this.singleByte, 0, ONE_BYTE_LENGTH);
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        this.ensureOpen();

        try {
            while(true) {
                if (this.inflater.needsInput()) {
                    // The inflater has consumed all of the caller's bytes, so the write is
                    // complete.
                    if (length < ONE_BYTE_LENGTH) {
                        return;
                    }
                    // Feeds at most 512 bytes at a time. For example, a 1300-byte write goes in as
                    // slices of 512, 512 and 276 bytes, each drained before the next.
                    int chunk = Math.min(length, DEFAULT_BUFFER_SIZE);
                    this.inflater.setInput(bytes, offset, chunk);
                    offset += chunk;
                    length -= chunk;
                }

                // Drain everything the inflater can produce from the current input.
                int inflated;
                while ((inflated = this.inflater.inflate(this.outputBuffer, 0, this.outputBuffer.length)) > 0) {
                    this.target.write(this.outputBuffer, 0, inflated);
                }

                // The compressed stream has ended, so any bytes the caller still had are not fed
                // in.
                if (this.inflater.finished()) {
                    return;
                }

                // Inflation cannot continue without a preset dictionary, so the write fails
                // instead of looping.
                if (this.inflater.needsDictionary()) {
                    throw new IOException(STRINGS[1]);
                }
            }
        } catch (DataFormatException ex) {
            throw IoUtils.asIOException(ex);
        }
    }

    /**
     * Guards write and flush once close has run.
     */
    private void ensureOpen() throws IOException {
        if (this.closed) {
            throw new IOException(STRINGS[0]);
        }
    }

    /**
     * Uses the same per-character XOR scheme, with this class's own five keys.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 62;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
