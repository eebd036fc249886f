package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.ssh.util.HostKeyVerifier;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * A HostKeyVerifier that accepts every host key.
 */
public class NullHostKeyVerifier implements HostKeyVerifier, Serializable {

    public void verify(InetAddress address, byte[] hostKey) {
    }
}
