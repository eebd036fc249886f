/*
 * Builds an SSLContext from a key store and an SslContextConfig, both read from ReadWriteChannel
 * sources on every create call, plus a fixed protocol name and key password. The constructor
 * rejects its four object arguments through NotNull.check. trustAllMode is passed to SSLContexts,
 * where it chooses between the store's certificates and the accept-all trust manager.
 */
package com.elrorio.ssl;

import com.elrorio.stream.ReadWriteChannel;
import com.elrorio.util.NotNull;
import com.elrorio.util.Tagged;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;

@Tagged
public class KeystoreSSLContextFactory implements SSLContextFactory {
    private final String protocol;
    private final ReadWriteChannel<KeyStore> file;
    private final String keyPassword;
    private final ReadWriteChannel<SslContextConfig> parametersFile;
    private final boolean trustAllMode;

    public KeystoreSSLContextFactory(String protocol, ReadWriteChannel<KeyStore> file, String keyPassword, ReadWriteChannel<SslContextConfig> parametersFile, boolean trustAllMode) {
        NotNull.check((Object) protocol);
        this.protocol = protocol;
        NotNull.check(file);
        this.file = file;
        NotNull.check((Object) keyPassword);
        this.keyPassword = keyPassword;
        NotNull.check(parametersFile);
        this.parametersFile = parametersFile;
        this.trustAllMode = trustAllMode;
    }

    public SSLContext create() throws SSLContextException {
        try {
            // Both sources are read again on each call, so changes to the store or parameters
            // affect the next context built.
            KeyStore store = file.read();
            SslContextConfig parameters = parametersFile.read();
            return SSLContexts.createContextFromStore(protocol, store, keyPassword, parameters, trustAllMode);
        } catch (Exception e) {
            // Every failure, including read errors and SSLSetupException, surfaces as a single
            // SSLContextException carrying the cause.
            throw new SSLContextException(e);
        }
    }
}
