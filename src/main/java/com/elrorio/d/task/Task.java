package com.elrorio.d.task;

/**
 * A runnable task that can be queried for its progress and cancelled.
 */
public interface Task extends Runnable {
    /**
     * Returns whether this {@code Task} is currently running.
     *
     * @return true if running, false otherwise
     */
    boolean isRunning();

    /**
     * Returns whether this {@code Task} is done.
     *
     * @return true if done, false otherwise
     */
    boolean isDone();

    /**
     * Requests that this {@code Task} abort. The exact meaning of aborting depends on the concrete implementation.
     */
    void cancel();
}
