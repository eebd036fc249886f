package com.elrorio.inet.sftp;

/**
 * The server reports that a file does not exist (SSH_FX_NO_SUCH_FILE).
 */
public class NoSuchFileException extends RequestException {

    public NoSuchFileException(String path, RequestException cause) {
        super(path, cause);
    }
}
