package com.elrorio.util;

public final class Checks {

    private Checks() {
    }

    public static void checkNotNull(Object value) {
        ArgChecks.checkNotNull(value);
    }
}
