package com.elrorio.ftpapplet;

import java.io.File;

/**
 * Counts the files of the upload and download batches under way and, once the last of them has
 * ended, writes a summary line to the log.
 */
class ProgressTracker {

    private static int total, ended, stopped, failed;
    private static AppContext context;

    /** A batch of files is queued. */
    static synchronized void addTotal(int files) {
        if (ended >= total)
            total = ended = stopped = failed = 0;
        total += files;
    }

    /** A file of a batch has ended; interrupted: it was cancelled, errors: it failed. */
    static synchronized void update(AppContext owner, boolean interrupted, boolean errors) {
        context = owner;
        ended++;
        if (interrupted)
            stopped++;
        else if (errors)
            failed++;
        checkEnd();
    }

    /** The files of a batch left in its queue when its threads stopped (cancel all). */
    static synchronized void complete(AppContext owner, boolean interrupted, boolean errors, int remaining) {
        context = owner;
        ended += remaining;
        stopped += remaining;
        checkEnd();
    }

    /** The files of a batch that could not be sent because its connection failed. */
    static synchronized void markFailed(int files) {
        ended += files;
        failed += files;
        checkEnd();
    }

    /** A file given up after its retries. */
    static synchronized void skipFile(File file) {
        failed++;
        if (context != null)
            context.getLogger().log(context.localize("log.skipped") + " " + file);
    }

    private static void checkEnd() {
        if (ended < total || context == null)
            return;
        context.getLogger().log(context.localize("log.batch") + " " + (total - stopped - failed) + "/" + total
                + (stopped > 0 ? ", " + context.localize("log.stopped") + " " + stopped : "")
                + (failed > 0 ? ", " + context.localize("log.failed") + " " + failed : ""));
    }
}
