package com.elrorio.d.filter;

import com.elrorio.util.ArgChecks;

import java.io.File;
import java.io.FileFilter;

/**
 * Filter which restricts accepted files to directories according to the settings of a delegate {@code NameFilter}.
 *
 * @see FileFilter
 * @see NameFilter
 * @see File
 */
public class DirectoryFilter implements FileFilter {
    private final NameFilter nameFilter;
    private static final String TO_STRING_PREFIX;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 116;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        TO_STRING_PREFIX = new String(chars).intern();
    }

    /**
     * Instantiates a new {@code DirectoryFilter} which wraps the given {@code NameFilter}
     *
     * @param nameFilter the filter to wrap
     */
    public DirectoryFilter(NameFilter nameFilter) {
        ArgChecks.checkNotNull(nameFilter);

        this.nameFilter = nameFilter;
    }

    public boolean accept(File f) {
        boolean directory = f.isDirectory();
        if (!directory) {
            return false;
        }
        return nameFilter.accepts(f.getName());
    }

    @Override
    public String toString() {
        return TO_STRING_PREFIX +
                nameFilter +
                '}';
    }
}
