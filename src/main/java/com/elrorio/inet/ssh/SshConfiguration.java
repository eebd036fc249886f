package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.transport.TransportConfiguration;

/**
 * Settings of an SSH connection.
 */
public class SshConfiguration {

    private final TransportConfiguration transportConfiguration = new TransportConfiguration();

    public TransportConfiguration getTransportConfiguration() {
        return transportConfiguration;
    }
}
