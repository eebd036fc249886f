package com.elrorio.util;

/**
 * Static argument checks; each throws with the given message when its condition fails.
 */
public final class ArgChecks {

    private ArgChecks() {
    }

    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void notNull(Object value) {
        checkNotNull(value);
    }

    public static void requireNonNull(Object value) {
        checkNotNull(value);
    }

    public static void checkArgument(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void check(boolean condition, String message) {
        checkArgument(condition, message);
    }

    public static void require(boolean condition, String message) {
        checkState(condition, message);
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkNotEmpty(String value) {
        checkNotNull(value);
        checkArgument(value.length() > 0, "empty string");
    }

    public static void checkString(String value) {
        checkNotEmpty(value);
    }

    public static void checkRange(byte[] buffer, int offset, int length) {
        checkNotNull(buffer);
        if (offset < 0 || length < 0 || offset > buffer.length - length) {
            throw new IndexOutOfBoundsException("offset " + offset + ", length " + length + ", size " + buffer.length);
        }
    }

    public static void checkMinimum(long value, long min, String message) {
        checkArgument(value >= min, message);
    }

    public static void checkMin(long value, long min, String message) {
        checkMinimum(value, min, message);
    }

    public static void checkAtLeast(long value, long min, String message) {
        checkMinimum(value, min, message);
    }

    public static void atLeast(long value, long min, String message) {
        checkMinimum(value, min, message);
    }

    public static void requireAtLeast(long value, long min, String message) {
        checkMinimum(value, min, message);
    }

    public static void checkLowerBound(long value, long min, String message) {
        checkMinimum(value, min, message);
    }

    public static void checkNotLess(long value, long min, String message) {
        checkMinimum(value, min, message);
    }

    public static void checkGreater(long value, long min, String message) {
        checkArgument(value > min, message);
    }

    public static void checkInRange(long value, long low, long high, String message) {
        checkArgument(value >= low && value <= high, message);
    }
}
