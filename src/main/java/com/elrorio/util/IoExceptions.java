package com.elrorio.util;

import java.io.IOException;

public final class IoExceptions {

    private IoExceptions() {
    }

    /**
     * Returns {@code t} itself if it is an {@code IOException}, else an {@code IOException} wrapping it.
     */
    public static IOException toIOException(Throwable t) {
        if (t instanceof IOException) {
            return (IOException) t;
        }
        return new IOException(t);
    }
}
