/*
 * Encrypts strings to Base64 text and back with a fixed cipher pair built at construction, using
 * Blowfish by default and RC2 in the Alt factories. Keys come either as raw bytes, paired with a
 * fixed eight-byte IV, or from a password through CryptoUtil.deriveKey. Checked crypto errors
 * surface as unchecked exceptions, and each cipher is locked while in use because a Cipher object
 * holds per-operation state.
 */
package com.elrorio.crypto;

import com.elrorio.util.Base64Format;
import com.elrorio.util.ByteFormat;

import javax.crypto.Cipher;

public class StringCipher {

    private static final String charset = "UTF-8";

    private static final String CIPHER_NAME = "Blowfish/CBC/PKCS5Padding";

    private static final String ALT_CIPHER_NAME = "RC2/CBC/PKCS5Padding";

    private static final ByteFormat base64 = new Base64Format();

    // Restores a string stored XOR-masked with the given key.
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public static StringCipher fromKeyBytes(byte[] key) {
        byte[] iv = new byte[8];
        return new StringCipher(CIPHER_NAME, key, iv);
    }

    public static StringCipher fromPassword(String password) {
        String name = CIPHER_NAME;
        return fromAlgorithmAndPassword(name, password);
    }

    public static StringCipher fromKeyBytesAlt(byte[] key) {
        byte[] iv = new byte[8];
        return new StringCipher(ALT_CIPHER_NAME, key, iv);
    }

    public static StringCipher fromPasswordAlt(String password) {
        String name = ALT_CIPHER_NAME;
        return fromAlgorithmAndPassword(name, password);
    }

    public static StringCipher fromAlgorithmAndPassword(String algorithm, String password) {
        char[] chars = password.toCharArray();
        try {
            final byte[] key = CryptoUtil.deriveKey(chars, 16);
            // Both values come from the same derivation, so the IV equals the first 8 bytes of the
            // key.
            final byte[] iv = CryptoUtil.deriveKey(chars, 8);
            return new StringCipher(algorithm, key, iv);
        }
        catch (CryptoException e) {
            throw new RuntimeException(e);
        }
    }

    private final Cipher encryptor;
    private final Cipher decryptor;

    public StringCipher(String name, byte[] key, byte[] iv) {
        try {
            this.encryptor = CryptoUtil.createEncryptCipher(name, key, iv, null);
            this.decryptor = CryptoUtil.createDecryptCipher(name, key, iv, null);
        }
        catch (CryptoException e) {
            // Only the message of the CryptoException carries over into the unchecked exception.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public String encrypt(String plainText) {
        if (plainText == null) {
            return null;
        }

        // Empty input maps to empty output without touching the cipher, and decrypt mirrors this.
        if (plainText.length() == 0) {
            return "";
        }

        // doFinal returns the cipher to its initialised state, so one instance is reused across
        // calls; the lock keeps concurrent callers from mixing their data in it.
        synchronized (encryptor) {
            try {
                byte[] plain = plainText.getBytes(charset);
                byte[] enc = encryptor.doFinal(plain);
                return base64.format(enc);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }

    public String decrypt(String encodedText) {
        if (encodedText == null) {
            return null;
        }

        if (encodedText.length() == 0) {
            return "";
        }

        synchronized (decryptor) {
            // Parsing runs inside the lock but outside the try, so anything parse throws reaches
            // the caller unwrapped.
            byte[] encryptedText = base64.parse(encodedText);
            try {
                byte[] decrypted = decryptor.doFinal(encryptedText);
                return new String(decrypted, charset);
            }
            catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

    }
}
