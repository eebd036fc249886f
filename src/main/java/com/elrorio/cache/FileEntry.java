package com.elrorio.cache;

/**
 * A file of a batch transfer: its folder relative to the transfer's root and its name.
 */
public class FileEntry {

    private final String folder;
    private final String name;

    public FileEntry(String folder, String name) {
        this.folder = folder;
        this.name = name;
    }

    public String getFolder() {
        return folder;
    }

    public String getName() {
        return name;
    }

    /** The folder and the name joined, relative to the root. */
    public String getFullPath() {
        return PathUtils.normalizeSeparators(folder + "/" + name);
    }

    /** True if the name ends with one of the extensions, separated by commas or blanks. */
    public boolean endsWithAny(String extensions) {
        String lower = name.toLowerCase();
        for (String ext : extensions.toLowerCase().split("[,;\\s]+")) {
            if (ext.length() > 0 && lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }
}
