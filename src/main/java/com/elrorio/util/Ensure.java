package com.elrorio.util;

public final class Ensure {

    private Ensure() {
    }

    public static void notNull(Object value) {
        ArgChecks.checkNotNull(value);
    }
}
