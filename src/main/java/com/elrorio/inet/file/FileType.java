package com.elrorio.inet.file;

/**
 * File types, with their SFTP (version 4) type codes.
 */
public enum FileType {
    REGULAR(1),
    DIRECTORY(2),
    SYMLINK(3),
    SPECIAL(4),
    UNKNOWN(5);

    private final int code;

    FileType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
