package com.elrorio.inet.file;

/**
 * How a file is opened: for reading, writing or both.
 * @see OpenMode
 */
public interface FileOpenMode {

    /**
     * @return the open flag bits (SSH_FXF_*) of this mode
     */
    int getFlags();
}
