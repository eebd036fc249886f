/*
 * Passes byte chunks from writer threads to a reader through a blocking queue, with a close flag
 * that both sides check between timed waits. write wraps the bytes in a Chunk and keeps retrying a
 * timed offer until it succeeds or the pipe is closed. read takes chunks with timed polls and
 * keeps reading the current chunk until it is exhausted. It returns -1 only once the pipe is
 * closed and nothing is left. drain waits for the queue to empty.
 */
package com.elrorio.stream;

import com.elrorio.util.Duration;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BlockingPipe {
    /**
     * Each offer, poll and drain wait lasts at most this long, so a close is noticed within about
     * one interval.
     */
    private static final Duration timeout = Duration.ofMillis(10L);
    private final BlockingQueue<Chunk> queue;
    /**
     * Volatile so a close from one thread is seen by the loops running in read, write and drain.
     */
    private volatile boolean closed;
    /**
     * Holds the chunk that read is consuming until it reports exhausted.
     */
    private Chunk current;
    private static final String CLOSED_MESSAGE = decode("");

    public BlockingPipe(int capacity) {
        this.queue = new LinkedBlockingQueue<>(capacity);
    }

    public BlockingPipe() {
        // A capacity of Integer.MAX_VALUE means offers practically never wait for space.
        this(Integer.MAX_VALUE);
    }

    public int read(byte[] bytes, int offset, int length) throws IOException {
        this.fetchNext();
        // fetchNext returns without a pending chunk only after the pipe is closed and the queue is
        // empty, and that case becomes end of stream here.
        if (!this.hasPendingChunk()) {
            if (this.closed) {
                return -1;
            }
        }

        return this.current.readInto(bytes, offset, length);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        boolean offered = false;

        while(!this.closed && !offered) {
            try {
                offered = this.queue.offer(new Chunk(bytes, offset, length, null), timeout.amount, timeout.unit);
            } catch (InterruptedException ex) {
            }
        }

        // Reached without a successful offer only when the pipe closed first; chunks already
        // queued stay readable.
        if (!offered) {
            throw new IOException(CLOSED_MESSAGE);
        }
    }

    public void close() {
        this.closed = true;
    }

    private void fetchNext() {
        // Queued chunks are still handed out after close; only an empty queue ends the wait.
        if (this.closed && this.queue.isEmpty()) {
            return;
        }

        while (!this.hasPendingChunk()) {
            if (this.closed && this.queue.isEmpty()) {
                return;
            }
            try {
                // A timed-out poll yields null, so the loop goes on and rechecks the close flag.
                this.current = this.queue.poll(timeout.amount, timeout.unit);
            } catch (InterruptedException ex) {
            }
        }
    }

    private boolean hasPendingChunk() {
        return this.current != null && !this.current.isExhausted();
    }

    private void drainPending() {
        // Waits in timeout steps via sleepQuietly until the reader has emptied the queue or the
        // pipe is closed.
        while(!this.closed && !this.queue.isEmpty()) {
            timeout.sleepQuietly();
        }

    }

    static void drain(BlockingPipe pipe) {
        pipe.drainPending();
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 9;
                    break;
                case 3:
                    key = 2;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
