package com.elrorio.d.task;

/**
 * Used by {@code BackgroundTask}s to notify clients about progress of asynchronous actions.
 *
 * @see BackgroundTask
 */
public interface TaskListener {
    /**
     * Called when a task starts.
     *
     * @param task the task initiating the notification
     */
    void onStarted(BackgroundTask task);

    /**
     * Called when a task fails.
     *
     * @param task the task initiating the notification
     * @param cause the error encountered
     */
    void onFailed(BackgroundTask task, Throwable cause);

    /**
     * Called in a successful execution path and on error paths when a task finishes.
     *
     * @param task the task initiating the notification
     */
    void onFinished(BackgroundTask task);
}
