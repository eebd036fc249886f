package com.elrorio.util;

/**
 * Static argument checks, as {@link ArgChecks}, under the names other packages call.
 */
public final class NotNull {

    private NotNull() {
    }

    public static void check(Object value) {
        ArgChecks.checkNotNull(value);
    }

    public static void nonNull(Object value) {
        ArgChecks.checkNotNull(value);
    }

    public static void requireNonNull(Object value) {
        ArgChecks.checkNotNull(value);
    }

    public static void requireTrue(boolean condition, String message) {
        ArgChecks.checkArgument(condition, message);
    }

    public static void requireInRange(long value, long low, long high, String message) {
        ArgChecks.checkInRange(value, low, high, message);
    }

    public static void checkRange(long value, long low, long high, String message) {
        ArgChecks.checkInRange(value, low, high, message);
    }

    public static void checkAtLeast(long value, long min, String message) {
        ArgChecks.checkMinimum(value, min, message);
    }

    public static void atLeast(long value, long min, String message) {
        ArgChecks.checkMinimum(value, min, message);
    }

    public static void checkNotLessThan(long value, long min, String message) {
        ArgChecks.checkMinimum(value, min, message);
    }

    public static void checkGreaterThan(long value, long min, String message) {
        ArgChecks.checkGreater(value, min, message);
    }
}
