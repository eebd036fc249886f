package com.elrorio.util;

import java.util.Arrays;

public final class ArrayFormatter {

    private ArrayFormatter() {
    }

    public static String format(int[] values) {
        return Arrays.toString(values);
    }

    public static String format(long[] values) {
        return Arrays.toString(values);
    }

    public static String format(Object[] values) {
        return Arrays.toString(values);
    }
}
