/*
 * Creates threads whose names come from a format string and a per-factory counter, and passes each
 * one to the ThreadMode's configure before returning it.
 */
package com.elrorio.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    public static ThreadFactory daemonFactory(String nameFormat) {
        return new NamedThreadFactory(nameFormat, ThreadMode.DAEMON);
    }

    public static ThreadFactory userFactory(String nameFormat) {
        return new NamedThreadFactory(nameFormat, ThreadMode.USER);
    }
    
    private final String nameFormat;
    private final ThreadMode mode;
    private final AtomicInteger counter;

    public NamedThreadFactory(String nameFormat, ThreadMode mode) {
        // Both the format and the mode are checked for null.
        ArgChecks.requireNonNull(nameFormat);
        this.nameFormat = nameFormat;
        this.counter    = new AtomicInteger(0);
        ArgChecks.requireNonNull(mode);
        this.mode = mode;
    }

    public Thread newThread(Runnable r) {
        
        // getAndIncrement numbers threads from 0 even under concurrent calls, so "worker-%d" gives
        // worker-0, worker-1 and so on.
        String formattedName = String.format(nameFormat, counter.getAndIncrement());

        Thread thread = new Thread(r, formattedName);
        mode.configure(thread);

        return thread;
    }
}
