/*
 * Base for key exchange algorithms. It holds a non-null algorithm name and the Transport, and
 * declares client and server entry points that each return a KeyCreator.
 */
package com.elrorio.inet.ssh.transport.kex;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.ssh.transport.KeyCreator;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;

import java.io.IOException;
import java.security.KeyPair;

public abstract class KeyExchange {

    protected final Transport transport;
    protected final String algorithm;

    /**
     * Static, so one counter is shared by every instance in the process; DHKeyExchange reads it at
     * the start of each run.
     */
    public static int usageCount = 0;

    protected KeyExchange(String algorithm, Transport transport) {
        ArgChecks.checkNotNull((Object) algorithm);
        ArgChecks.checkNotNull(transport);
        this.algorithm = algorithm;
        this.transport = transport;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    /**
     * verifySignature decides whether the server's signature over the exchange hash is checked;
     * signature supplies the key and signature encodings.
     */
    public abstract KeyCreator runClient(boolean verifySignature, KeyFormat signature) throws IOException;

    /**
     * keyPair is the server's host key pair used for signing, not the ephemeral DH pair.
     */
    public abstract KeyCreator runServer(KeyPair keyPair, KeyFormat signature) throws IOException;

}
