package com.elrorio.util;

import java.io.File;

public final class PathUtils {

    private PathUtils() {
    }

    /**
     * Returns the directory of {@code file} relative to {@code base}, with '/' separators: "" when {@code file} lies
     * directly in {@code base}, null when it does not lie under {@code base}.
     */
    public static String getRelativePath(File base, File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        String basePath = base.getAbsoluteFile().toPath().normalize().toString();
        if (parent == null) {
            return null;
        }
        String dir = parent.toPath().normalize().toString();
        if (dir.equals(basePath)) {
            return "";
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!dir.startsWith(prefix)) {
            return null;
        }
        return dir.substring(prefix.length()).replace(File.separatorChar, '/');
    }

    /**
     * Returns the directory of {@code file}'s parent relative to {@code base}, as {@link #getRelativePath}.
     */
    public static String relativeDir(File base, File file) {
        return getRelativePath(base, file);
    }
}
