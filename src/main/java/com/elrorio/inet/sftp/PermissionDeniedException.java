package com.elrorio.inet.sftp;

/**
 * The server refuses access to a file (SSH_FX_PERMISSION_DENIED).
 */
public class PermissionDeniedException extends RequestException {

    public PermissionDeniedException(String path, RequestException cause) {
        super(path, cause);
    }
}
