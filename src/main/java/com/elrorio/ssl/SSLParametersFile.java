/*
 * Maps SslContextConfig to and from a Properties file, using a PropertiesStore on the given
 * StreamSource, so it can act as a ReadWriteChannel of configs. Reads fall back to
 * SslContextConfig defaults for absent keys. Read and write permission checks are forwarded
 * unchanged to the underlying store.
 */
package com.elrorio.ssl;

import com.elrorio.stream.PropertiesStore;
import com.elrorio.stream.ReadWriteChannel;
import com.elrorio.stream.StreamSource;
import com.elrorio.util.Tagged;

import java.io.IOException;
import java.util.Properties;

@Tagged
public class SSLParametersFile implements ReadWriteChannel<SslContextConfig> {
    private static final String namePrefix = "".intern();
    private static final String PROVIDER = "provider";
    private static final String ALGORITHM = "algorithm";
    private static final String KEYSTORE_PROVIDER = "keystore.provider";

    private final ReadWriteChannel<Properties> base;

    public SSLParametersFile(StreamSource source) {
        base = new PropertiesStore(source);
    }

    public boolean writeAllowed() {
        return base.writeAllowed();
    }

    public boolean readAllowed() {
        return base.readAllowed();
    }

    public void write(SslContextConfig parameters) throws IOException {
        Properties properties = new Properties();
        // Properties rejects null values, so provider and algorithm must be set before writing.
        properties.setProperty(PROVIDER, parameters.provider);
        properties.setProperty(ALGORITHM, parameters.algorithm);
        // keyStorePath is written only when non-null; a missing key later reads back as
        // SslContextConfig.defaultKeyStore.
        if (parameters.keyStorePath != null)
            properties.setProperty(KEYSTORE_PROVIDER, parameters.keyStorePath);
        base.write(properties);
    }

    public SslContextConfig read() throws IOException {
        Properties properties = base.read();
        // The constructor arguments are algorithm, provider and key store, in that order.
        // Algorithm and provider are trimmed, so a value with surrounding spaces loads without
        // them, while the key store value is kept as written.
        return new SslContextConfig(
                properties.getProperty(ALGORITHM, SslContextConfig.defaultAlgorithm).trim(),
                properties.getProperty(PROVIDER, SslContextConfig.defaultProvider).trim(),
                properties.getProperty(KEYSTORE_PROVIDER, SslContextConfig.defaultKeyStore)
        );
    }

    @Override
    public String toString() {
        return namePrefix + base + '}';
    }
}
