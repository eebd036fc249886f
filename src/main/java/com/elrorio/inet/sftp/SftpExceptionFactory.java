package com.elrorio.inet.sftp;

/**
 * Maps the status code of a refused request to a specific exception.
 */
public class SftpExceptionFactory {

    public static final int STATUS_NO_SUCH_FILE = 2;
    public static final int STATUS_PERMISSION_DENIED = 3;

    public static SftpException getException(RequestException e, String path) {
        switch (e.getStatusCode()) {
            case STATUS_NO_SUCH_FILE:
                return new NoSuchFileException(path, e);
            case STATUS_PERMISSION_DENIED:
                return new PermissionDeniedException(path, e);
            default:
                return e;
        }
    }
}
