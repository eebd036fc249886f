/*
 * Holds the algorithm and provider names used to look up JSSE key manager, trust manager and
 * SSLContext instances, plus a key store path that the shown factory methods do not read.
 * createDefault builds an instance from mutable static defaults assigned in the static
 * initializer.
 */
package com.elrorio.ssl;

import com.elrorio.util.NotNull;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

// represents a config used to create ssl contexts and the key/trust manager factories that context needs
public class SslContextConfig {
    /**
     * Public and non-final, so createDefault picks up any value assigned before it is called.
     */
    public static String defaultAlgorithm;
    public static String defaultProvider;
    public static String defaultKeyStore;

    public final String algorithm;
    public final String provider;
    public final String keyStorePath;
    private static final String[] strings = {"SslContextConfig{algorithm='",
            ", keyStorePath='", ", provider='"};

    public static SslContextConfig createDefault() {
        return new SslContextConfig(defaultAlgorithm, defaultProvider, defaultKeyStore);
    }

    /**
     * provider and algorithm are passed to NotNull.check; keyStorePath may be null, as the default
     * is.
     */
    public SslContextConfig(String algorithm, String provider, String keyStorePath) {
        NotNull.check((Object) provider);
        this.provider = provider;
        NotNull.check((Object) algorithm);
        this.algorithm = algorithm;
        this.keyStorePath = keyStorePath;
    }

    public KeyManagerFactory createKeyManagerFactory() throws Exception {
        // The same algorithm name serves both the key and the trust manager factory; getInstance
        // throws if the named provider does not offer it.
        return KeyManagerFactory.getInstance(this.algorithm, this.provider);
    }

    public TrustManagerFactory createTrustManagerFactory() throws  Exception {
        return  TrustManagerFactory.getInstance(this.algorithm, this.provider);
    }

    public SSLContext createSslContext(String protocol) throws Exception {
        // Only the provider comes from this config; the protocol argument, such as TLS, selects
        // the kind of context.
        return SSLContext.getInstance(protocol, this.provider);
    }


    @Override
    public String toString() {
        // Fields print in the order algorithm, provider, keyStorePath, each in quotes; a null path
        // prints as null.
        return strings[0] + this.algorithm + '\'' + strings[2] + this.provider + '\'' + strings[1] + this.keyStorePath + '\'' + '}';
    }

    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 109;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 7;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // The defaults name the JDK's built-in X.509 key manager algorithm and its JSSE provider,
        // with no key store path.
        defaultAlgorithm = "SunX509";
        defaultProvider = "SunJSSE";
        defaultKeyStore = null;
    }

}
