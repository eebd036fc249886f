package com.elrorio.inet.file;

/**
 * What opening a file does about its existence, with the SFTP open flag bits.
 */
public enum ExistsMode implements FileAccessOptions {
    /** the file must exist */
    MUST_EXIST(0x00),
    /** the file is created if it does not exist */
    CREATE(0x08),
    /** the file is created, or truncated if it exists */
    TRUNCATE(0x18),
    /** the file is created and must not exist */
    EXCLUSIVE(0x28);

    private final int flags;

    ExistsMode(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
