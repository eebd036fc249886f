package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {

    private final byte[] passphraseBytes;
    private final byte[] iv;
    private static final int blockSize = 16;

    private static final String lengthMessage = "".intern();
    private static final String digestAlgorithm = "MD5".intern();
    private static final String charsetName = "US-ASCII".intern();


    public KeyFactory(String passphrase, byte[] iv) {
        ArgChecks.checkNotNull(passphrase);
        ArgChecks.checkNotNull(iv);
        try {
            this.passphraseBytes = passphrase.getBytes(charsetName);
            this.iv = (byte[]) iv.clone();
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    public String getPassphrase() {
        try {
            return new String(passphraseBytes, charsetName);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException(ex.getMessage());
        }
    }

    public byte[] getIv() {
        return (byte[]) iv.clone();
    }

    public Key createKey(String algorithm, int length) throws NoSuchAlgorithmException {
        ArgChecks.checkNotEmpty(algorithm);
        ArgChecks.checkMinimum(length, 0L, lengthMessage);
        byte[] key = new byte[paddedLength(length)];
        MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);
        for (int i = 0; i <= key.length - blockSize; i += blockSize) {
            digest.update(passphraseBytes);
            digest.update(iv, 0, Math.min(iv.length, 8));
            byte[] block = digest.digest();
            System.arraycopy(block, 0, key, i, block.length);
            digest.update(block, 0, block.length);
        }
        return new SecretKeySpec(key, 0, length, algorithm);
    }

    public byte[] createIv(int blockSize) {
        ArgChecks.checkMinimum(blockSize, 0L, lengthMessage);
        byte[] actualIv = new byte[blockSize];
        int copyCount = Math.min(actualIv.length, iv.length);
        System.arraycopy(iv, 0, actualIv, 0, copyCount);
        return actualIv;
    }

    private int paddedLength(int length) {
        int value = length > blockSize ? length : blockSize;
        int excess = value % blockSize;
        if (excess != 0) {
            value += blockSize - excess;
        }
        return value;
    }
}
