/*
 * Wraps streams in javax.crypto cipher streams, using one algorithm name and one raw key. Each of
 * the four methods builds a fresh Cipher through createCipher, in encrypt mode (1) or decrypt mode
 * (2), and wraps the given stream. Input-stream forms transform data as it is read; output-stream
 * forms transform it as it is written. Any failure while building the cipher is rethrown as a
 * WrappedIOException.
 */
package com.elrorio.stream;

import com.elrorio.util.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherStreams implements StreamCipher {
    
    /**
     * Used both to build the transformation string and to name the algorithm of the SecretKeySpec.
     */
    private final String algorithm;
    /**
     * Raw key bytes, held by reference and passed to every new SecretKeySpec.
     */
    private final byte[] key;
    private static final String transformFormat;

    public CipherStreams(String algorithm, byte[] key) {
        NotNull.check((Object) algorithm);
        this.algorithm = algorithm;
        NotNull.check(key);
        this.key = key;
    }

    /**
     * Bytes read from the returned stream are the ciphertext of what the input stream supplies.
     */
    public InputStream encrypt(InputStream in) throws IOException {
        try {
            Cipher cipher = createCipher(1);
            return new CipherInputStream(in, cipher);
        } catch(Exception e) {
            // The catch of Exception also covers unknown algorithms and invalid keys, so callers
            // only have to handle IOException.
            throw new WrappedIOException(e);
        }
    }

    public InputStream decrypt(InputStream in) throws IOException {
        try {
            // Mode 2 is Cipher.DECRYPT_MODE, so bytes read from the returned stream are plaintext.
            Cipher cipher = createCipher(2);
            return new CipherInputStream(in, cipher);
        } catch(Exception e) {
            throw new WrappedIOException(e);
        }
    }

    public OutputStream encrypt(OutputStream out) throws IOException {
        try {
            Cipher cipher = createCipher(1);
            // CipherOutputStream writes the final padded block only on close, so the caller must
            // close the returned stream to get complete output.
            return new CipherOutputStream(out, cipher);
        } catch(Exception e) {
            throw new WrappedIOException(e);
        }
    }

    public OutputStream decrypt(OutputStream out) throws IOException {
        try {
            Cipher cipher = createCipher(2);
            return new CipherOutputStream(out, cipher);
        } catch(Exception e) {
            throw new WrappedIOException(e);
        }
    }

    /**
     * For example, algorithm "AES" gives the transformation "AES/CBC/PKCS5Padding" and an IV array
     * sized to the cipher's block size, which is 16 bytes for AES.
     */
    private Cipher createCipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance(String.format(transformFormat, algorithm));
        byte iv[] = new byte[c.getBlockSize()];
        c.init(mode, new SecretKeySpec(key, algorithm), new IvParameterSpec(iv));
        return c;
    }

    static {
        char[] text = "".toCharArray(), decoded = text;
        int length = text.length;
        for(int j = 0; length > j; j++) {
            char c = decoded[j];
            char xorKey;
            switch(j % 5) {
            case 0: // '\0'
                xorKey = '?';
                break;

            case 1: // '\001'
                xorKey = 'a';
                break;

            case 2: // '\002'
                xorKey = 'T';
                break;

            case 3: // '\003'
                xorKey = '\020';
                break;

            default:
                xorKey = '\020';
                break;
            }
            decoded[j] = (char)(c ^ xorKey);
        }

        // The %s is filled with the algorithm name in createCipher.
        transformFormat = "%s/CBC/PKCS5Padding";
    }
}
