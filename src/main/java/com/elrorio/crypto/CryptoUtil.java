/*
 * Static helpers that build initialised JCE ciphers, stretch a password into key bytes of any
 * length by repeated SHA-1 hashing, and compute digests cut or extended to a requested size.
 * Checked JCE failures are wrapped in CryptoException, so callers handle a single exception type.
 * createEncryptCipher and createDecryptCipher only fix the mode they pass to createCipher.
 */
package com.elrorio.crypto;

import com.elrorio.util.ByteArrayBuilder;
import com.elrorio.util.TextUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    private static final String CHARSET = "UTF-8";

    private static final String KEY_DIGEST_ALGORITHM = "SHA-1";

    // Restores a string stored XOR-masked with the given key.
    private static String decode(String encoded, int... key) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % key.length]);
        }
        return new String(chars).intern();
    }

    public static Cipher createEncryptCipher(String name, byte[] key, byte[] iv, String provider) throws CryptoException {
        return createCipher(name, Cipher.ENCRYPT_MODE, key, iv, provider);
    }

    public static Cipher createDecryptCipher(String name, byte[] key, byte[] iv, String provider) throws CryptoException {
        return createCipher(name, Cipher.DECRYPT_MODE, key, iv, provider);
    }

    public static Cipher createCipher(String name, int mode, byte[] key, byte[] iv, String provider) throws CryptoException {
        if (name == null) {
            // A null name yields a NullCipher, whose output equals its input, rather than an
            // error.
            return new NullCipher();
        }

        try {
            Cipher cipher = TextUtil.hasText(provider)
                ? Cipher.getInstance(name, provider)
                : Cipher.getInstance(name);

            // The key algorithm is the text before the first slash, for example Blowfish from
            // Blowfish/CBC/PKCS5Padding. A name without a slash makes substring throw, and that
            // failure ends up as a CryptoException.
            String algorithm = name.substring(0, name.indexOf("/"));
            cipher.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));

            return cipher;
        }
        catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public static byte[] deriveKey(char[] password, int length) throws CryptoException {
        try {
            MessageDigest digest = MessageDigest.getInstance(KEY_DIGEST_ALGORITHM);
            ByteArrayBuilder builder = new ByteArrayBuilder(length);
            byte[] bytes = TextUtil.getBytes(new String(password), CHARSET);

            // each round hashes everything collected so far
            while (builder.getCount() < length) {
                // For length 16, the first round hashes the password to 20 bytes, which is already
                // enough. Length 30 needs a second round that hashes those 20 bytes, giving 40.
                builder.append(digest.digest(bytes));
                bytes = builder.toByteArray();
            }

            // Only the first length bytes are kept, so a shorter key is a prefix of a longer one
            // derived from the same password.
            byte[] result = new byte[length];
            System.arraycopy(builder.toByteArray(), 0, result, 0, result.length);

            return result;
        }
        catch (NoSuchAlgorithmException e) {
            throw new CryptoException(e);
        }
    }

    public static byte[] digest(byte[] data, int digestSize, String algorithm, String provider) throws CryptoException {
        try {
            MessageDigest digest = TextUtil.hasText(provider)
                ? MessageDigest.getInstance(algorithm, provider)
                : MessageDigest.getInstance(algorithm);

            byte[] digestResult = digest.digest(data);
            int result = digestResult.length;

            // A digest shorter than digestSize is extended, and a longer one is simply cut below.
            // For example, SHA-1 with digestSize 32 yields 20 bytes, is extended to 40, then cut
            // to 32.
            if (result < digestSize) {
                digestResult = expandDigest(digestResult, digestSize, digest);
            }
            result = digestSize;

            byte[] finalDigest = new byte[result];
            System.arraycopy(digestResult, 0, finalDigest, 0, finalDigest.length);

            return finalDigest;
        }
        catch (Exception e) {
            throw new CryptoException(e);
        }
    }

    public static byte[] digestText(String text, int digestSize, String algorithm, String provider) throws CryptoException {
        try {
            byte[] textBytes = text.getBytes(CHARSET);

            return digest(textBytes, digestSize, algorithm, provider);
        }
        catch (UnsupportedEncodingException e) {
            throw new CryptoException(e);
        }
    }

    /**
     * Appends the digest of the whole buffer so far until the buffer reaches digestSize, with
     * reset clearing leftover state before each round. The result may be longer than digestSize,
     * and the caller trims it.
     */
    private static byte[] expandDigest(byte[] initialDigest, int digestSize, MessageDigest digest) throws IOException {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bao.write(initialDigest);

        while (bao.size() < digestSize) {
            digest.reset();
            digest.update(bao.toByteArray());
            bao.write(digest.digest());
        }

        return bao.toByteArray();
    }

    private CryptoUtil() {
    }
}
