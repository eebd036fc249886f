package com.elrorio.d.task;

/**
 * Raised by {@link BackgroundTask#join()} when the task has been cancelled.
 *
 * @see BackgroundTask
 * @see Task
 */
public class CancelledException extends Exception {
    public CancelledException() {
    }
}
