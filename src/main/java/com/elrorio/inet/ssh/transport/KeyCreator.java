package com.elrorio.inet.ssh.transport;

import java.security.MessageDigest;

/**
 * Derives the IVs, encryption keys and MAC keys from the result of a key exchange (RFC 4253, 7.2).
 */
public class KeyCreator {

    private final byte[] sharedSecret;
    private final byte[] exchangeHash;
    private final MessageDigest digest;

    /**
     * Constructs a KeyCreator.
     * @param sharedSecret The shared secret K, encoded as mpint.
     * @param exchangeHash The exchange hash H.
     * @param digest The digest of the key exchange.
     */
    public KeyCreator(byte[] sharedSecret, byte[] exchangeHash, MessageDigest digest) {
        this.sharedSecret = sharedSecret.clone();
        this.exchangeHash = exchangeHash.clone();
        this.digest = digest;
    }

    public byte[] getExchangeHash() {
        return exchangeHash.clone();
    }

    /**
     * Creates a key: HASH(K || H || letter || session_id), extended by HASH(K || H || key so far).
     * @param letter 'A' to 'F'.
     * @param sessionId The session id.
     * @param length The number of bytes wanted.
     * @return The key.
     */
    public synchronized byte[] createKey(char letter, byte[] sessionId, int length) {
        digest.reset();
        digest.update(sharedSecret);
        digest.update(exchangeHash);
        digest.update((byte) letter);
        digest.update(sessionId);
        byte[] key = digest.digest();
        while (key.length < length) {
            digest.update(sharedSecret);
            digest.update(exchangeHash);
            digest.update(key);
            byte[] more = digest.digest();
            byte[] longer = new byte[key.length + more.length];
            System.arraycopy(key, 0, longer, 0, key.length);
            System.arraycopy(more, 0, longer, key.length, more.length);
            key = longer;
        }
        byte[] result = new byte[length];
        System.arraycopy(key, 0, result, 0, length);
        return result;
    }
}
