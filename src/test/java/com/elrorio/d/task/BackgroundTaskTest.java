package com.elrorio.d.task;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class BackgroundTaskTest {

    private final List<String> events = new CopyOnWriteArrayList<String>();

    private BackgroundTask task(final boolean untilCancelled, final boolean fail) {
        BackgroundTask task = new BackgroundTask("test") {
            protected void execute() throws Exception {
                Thread.sleep(50);
                while (untilCancelled && !isCancelled()) {
                    Thread.sleep(5);
                }
                if (fail) {
                    throw new IllegalStateException("boom");
                }
                events.add("executed");
            }
        };
        task.setListener(new TaskListener() {
            public void onStarted(BackgroundTask t) {
                events.add("started");
            }

            public void onFailed(BackgroundTask t, Throwable cause) {
                events.add("failed " + cause.getMessage());
            }

            public void onFinished(BackgroundTask t) {
                events.add("finished");
            }
        });
        return task;
    }

    @Test
    void runsJoinsAndCancels() throws Exception {
        BackgroundTask task = task(false, false);
        assertFalse(task.isDone());
        Thread runner = new Thread(task);
        runner.start();
        task.join();
        assertTrue(task.isDone());
        assertFalse(task.isRunning());
        runner.join();
        assertEquals(List.of("started", "executed", "finished"), events);

        events.clear();
        BackgroundTask endless = task(true, false);
        Thread thread = new Thread(endless);
        thread.start();
        endless.cancel();
        assertThrows(CancelledException.class, endless::join);
        thread.join(5000);
        assertFalse(thread.isAlive());

        events.clear();
        BackgroundTask failing = task(false, true);
        failing.run();
        assertEquals(List.of("started", "failed boom", "finished"), events);
    }
}
