package com.elrorio.inet.ssh.util;

import java.net.InetAddress;

/**
 * Decides whether the host key a server presents is accepted.
 */
public interface HostKeyVerifier {

    /**
     * Verifies the host key of a server.
     * @param address The address of the server.
     * @param hostKey The host key blob as sent by the server.
     * @throws VerificationException The key is refused.
     */
    void verify(InetAddress address, byte[] hostKey) throws VerificationException;

    /**
     * Thrown when a host key is refused.
     */
    class VerificationException extends Exception {

        public VerificationException() {
            super();
        }
    }
}
