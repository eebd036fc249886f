package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.HostKeyVerifier;

/**
 * Settings of the SSH transport layer.
 */
public class TransportConfiguration {

    private HostKeyVerifier hostKeyVerifier;

    /**
     * Gets the HostKeyVerifier, or null when the one of the connection parameters applies.
     * @return The HostKeyVerifier.
     */
    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        this.hostKeyVerifier = hostKeyVerifier;
    }
}
