/*
 * Holds a list of cipher suite names and applies it to an SSLEngine, switching the engine to
 * client mode first.
 */
package com.elrorio.ssl;

import com.elrorio.util.ArrayFormatter;

import javax.net.ssl.SSLEngine;

public class CipherSuiteConfig {
    private static final String namePrefix = "".intern();

    public final String[] cipherSuites;

    public CipherSuiteConfig(String... cipherSuites) {
        this.cipherSuites = cipherSuites;
    }

    public void configureEngine(SSLEngine engine) {
        engine.setUseClientMode(true);

        String[] cipherSuites = this.cipherSuites;
        // A null list leaves the engine's default cipher suites in place, apart from client mode.
        if (!SslEngineStreams.bypassChecks && cipherSuites == null) {
            return;
        }

        // An empty array also keeps the defaults, so only a non-empty list replaces the enabled
        // suites.
        if (this.cipherSuites.length > 0) {
            engine.setEnabledCipherSuites(this.cipherSuites);
        }
    }

    @Override
    public String toString() {
        return namePrefix + ArrayFormatter.format(cipherSuites) + '}';
    }

}
