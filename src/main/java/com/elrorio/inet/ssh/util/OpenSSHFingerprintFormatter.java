package com.elrorio.inet.ssh.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Formats a key fingerprint as OpenSSH does: the MD5 digest of the key blob as colon separated hex.
 */
public class OpenSSHFingerprintFormatter implements KeyFingerprintFormatter {

    public String format(byte[] keyBlob) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(keyBlob);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < digest.length; i++) {
            if (i > 0)
                buf.append(':');
            buf.append(Character.forDigit((digest[i] >> 4) & 15, 16)).append(Character.forDigit(digest[i] & 15, 16));
        }
        return buf.toString();
    }
}
