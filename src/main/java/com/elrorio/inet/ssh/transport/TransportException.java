package com.elrorio.inet.ssh.transport;

import java.io.IOException;

/**
 * Thrown when the SSH transport layer fails.
 */
public class TransportException extends IOException {

    public TransportException(String message) {
        super(message);
    }

    public TransportException(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
