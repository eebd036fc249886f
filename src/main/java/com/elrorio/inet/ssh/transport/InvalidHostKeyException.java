package com.elrorio.inet.ssh.transport;

/**
 * Thrown when the host key of the server is refused.
 */
public class InvalidHostKeyException extends TransportException {

    public InvalidHostKeyException(String message) {
        super(message);
    }
}
