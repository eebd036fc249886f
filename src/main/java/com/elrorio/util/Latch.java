package com.elrorio.util;

/**
 * A boolean flag guarded by its own monitor. Every change notifies the threads waiting on the latch.
 */
public class Latch {

    private boolean set;
    private boolean done;
    private boolean paused;

    public Latch(boolean set) {
        this.set = set;
    }

    public synchronized void set(boolean value) {
        if (set && !value) {
            done = true;
        }
        set = value;
        notifyAll();
    }

    public synchronized boolean isSet() {
        return set;
    }

    /**
     * True once the flag has been set and cleared again.
     */
    public synchronized boolean isDone() {
        return done;
    }

    /**
     * Waits up to {@code millis} ms for the flag to clear (and the latch to be resumed).
     *
     * @return true if the flag is clear
     */
    public synchronized boolean await(long millis) {
        long end = System.currentTimeMillis() + millis;
        long left = millis;
        while ((set || paused) && left > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            left = end - System.currentTimeMillis();
        }
        return !set;
    }

    /**
     * Waits as {@link #await(long)}.
     *
     * @return true if the wait timed out with the flag still set
     */
    public synchronized boolean awaitTimeout(long millis) {
        return !await(millis);
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }
}
