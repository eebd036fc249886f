package com.elrorio.inet.file;

/**
 * Open modes, with the SFTP open flag bits.
 */
public enum OpenMode implements FileOpenMode {
    READ(0x01),
    WRITE(0x02),
    READ_WRITE(0x03),
    APPEND(0x06);

    private final int flags;

    OpenMode(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }
}
