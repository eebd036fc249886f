package com.elrorio.util;

/**
 * Obfuscated name of a not-null check.
 */
public final class t {

    private t() {
    }

    public static void a(Object value) {
        ArgChecks.checkNotNull(value);
    }
}
