/*
 * Immutable pairing of a file with an enabled flag, both fixed at construction and exposed only
 * through getters.
 */
package com.elrorio.ftpapplet.settings;

import java.io.File;

public class FileOption {
    private File file = null;
    private boolean enabled = false;

    public FileOption(File file, boolean bl) {
        this.file = file;
        this.enabled = bl;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public File getFile() {
        return this.file;
    }
}
