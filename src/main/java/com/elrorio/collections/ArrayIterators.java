package com.elrorio.collections;

import java.util.Arrays;
import java.util.Iterator;

public final class ArrayIterators {

    private ArrayIterators() {
    }

    public static <T> Iterator<T> of(T[] values) {
        return Arrays.asList(values).iterator();
    }
}
