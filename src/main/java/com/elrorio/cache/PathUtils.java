package com.elrorio.cache;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Turns '\' into '/' and collapses runs of '/' into one.
     */
    public static String normalizeSeparators(String path) {
        return path.replace('\\', '/').replaceAll("/{2,}", "/");
    }
}
