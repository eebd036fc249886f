package com.elrorio.inet.file;

/**
 * What opening does when the file exists or does not.
 * @see ExistsMode
 */
public interface FileAccessOptions {

    /**
     * @return the open flag bits (SSH_FXF_*) of these options
     */
    int getFlags();
}
