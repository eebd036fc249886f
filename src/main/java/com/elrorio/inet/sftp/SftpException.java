package com.elrorio.inet.sftp;

import java.io.IOException;

/**
 * An SFTP protocol or transmission problem.
 */
public class SftpException extends IOException {

    public SftpException(String message) {
        super(message);
    }

    public SftpException(Throwable cause) {
        super(cause);
    }

    public SftpException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @return <tt>t</tt> itself if it is an SftpException, else an SftpException around it
     */
    public static SftpException wrap(Throwable t) {
        return t instanceof SftpException ? (SftpException) t : new SftpException(t);
    }
}
