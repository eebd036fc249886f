/*
 * Microsecond time helpers built on System.nanoTime. The values are monotonic and only mean
 * something as differences within one JVM. A deadline is an absolute nowMicros value that
 * isDeadlineReached compares against.
 */
package com.elrorio.inet.datagram;

import java.util.concurrent.locks.LockSupport;

public class TimeUtil {

    private static final long NANOS_PER_MICRO = 1000;

    public static long nowMicros() {
        return System.nanoTime() / NANOS_PER_MICRO;
    }

    public static long elapsedMicros(long start) {
        return nowMicros() - start;
    }

    public static long deadlineFrom(long micros) {
        return nowMicros() + micros;
    }

    public static void sleepMicros(long micros) {
        if (micros > 0) {
            // A zero or negative duration skips parking. parkNanos can return early, so callers
            // that need the full wait should check the deadline again.
            LockSupport.parkNanos(micros * NANOS_PER_MICRO);
        }
    }

    public static boolean isDeadlineReached(long deadline) {
        return nowMicros() >= deadline;
    }

    private TimeUtil() {
        // prevents instantiation
    }
}
