/*
 * Configures an SSLEngine for server mode from fixed client-auth flags and optional cipher suite
 * and protocol lists. applyTo must run before the handshake starts for these settings to take
 * effect. toString builds its text from a table of four labels that the static initializer fills
 * once.
 */
package com.elrorio.ssl;

import com.elrorio.util.ArrayFormatter;
import com.elrorio.util.NotNull;

import javax.net.ssl.SSLEngine;

// represents a server-side configuration applied to an SSLEngine instance
public class SslEngineConfig {
    public final boolean needClientAuth;
    public final boolean wantClientAuth;
    public final String[] cipherSuites;
    public final String[] protocols;
    private static final String[] strings;

    /**
     * Only protocols goes through NotNull.check, so cipherSuites may be null. Both arrays are
     * stored by reference, so later changes the caller makes to them show through.
     */
    public SslEngineConfig(boolean needClientAuth, boolean wantClientAuth, String[] cipherSuites, String[] protocols) {
        this.needClientAuth = needClientAuth;
        this.wantClientAuth = wantClientAuth;
        this.cipherSuites   = cipherSuites;
        NotNull.check(protocols);
        this.protocols      = protocols;
    }

    public void applyTo(SSLEngine engine) {
        // Sets server mode every time; setUseClientMode throws IllegalArgumentException once the
        // initial handshake has begun, so this must come first.
        engine.setUseClientMode(false);
        engine.setNeedClientAuth(this.needClientAuth);
        engine.setWantClientAuth(this.wantClientAuth);

        // With bypassChecks set, the engine keeps its own cipher suites and protocols.
        if (!SslEngineStreams.bypassChecks) {
            // A null or empty suite list keeps the engine's defaults; for example, an empty array
            // skips the call rather than disabling every suite.
            if (this.cipherSuites != null && this.cipherSuites.length > 0) {
                engine.setEnabledCipherSuites(this.cipherSuites);
            }
            // setEnabledProtocols throws IllegalArgumentException for protocol names the engine
            // does not support.
            engine.setEnabledProtocols(this.protocols);
        }
    }

    @Override
    public String toString() {
        // Labels are taken in index order 0, 1, 3, 2, pairing with needClientAuth, wantClientAuth,
        // cipherSuites and protocols.
        return strings[0] + this.needClientAuth + strings[1] + this.wantClientAuth + strings[3] + ArrayFormatter.format(this.cipherSuites) + strings[2] + ArrayFormatter.format(this.protocols) + '}';
    }

    static {
        // Each of the four labels is built the same way: its characters are XORed with a key
        // chosen by index % 5 from five cycling values, and the interned result is stored at
        // indexes 0 to 3.
        String[] decoded = new String[4];

        char[] first = "".toCharArray();
        int firstLength = first.length;
        for (int index = 0; firstLength > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 'b';
                    break;
                case 1:
                    key = 'd';
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 'r';
                    break;
                default:
                    key = 20;
                    break;
            }
            first[index] = (char) (first[index] ^ key);
        }
        decoded[0] = (new String(first)).intern();

        char[] second = "".toCharArray();
        int secondLength = second.length;
        for (int index = 0; secondLength > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 'b';
                    break;
                case 1:
                    key = 'd';
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 'r';
                    break;
                default:
                    key = 20;
                    break;
            }
            second[index] = (char) (second[index] ^ key);
        }
        decoded[1] = (new String(second)).intern();

        char[] third = "".toCharArray();
        int thirdLength = third.length;
        for (int index = 0; thirdLength > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 'b';
                    break;
                case 1:
                    key = 'd';
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 'r';
                    break;
                default:
                    key = 20;
                    break;
            }
            third[index] = (char) (third[index] ^ key);
        }
        decoded[2] = (new String(third)).intern();

        char[] fourth = "".toCharArray();
        int fourthLength = fourth.length;
        for (int index = 0; fourthLength > index; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 'b';
                    break;
                case 1:
                    key = 'd';
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 'r';
                    break;
                default:
                    key = 20;
                    break;
            }
            fourth[index] = (char) (fourth[index] ^ key);
        }
        decoded[3] = (new String(fourth)).intern();

        // The static final field is assigned once, only after all four entries have been filled.
        strings = decoded;
    }

}
