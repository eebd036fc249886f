package com.elrorio.pgp;

/**
 * Thrown when data cannot be encrypted or decrypted.
 */
public class EncryptionException extends Exception {

    public EncryptionException(Throwable cause) {
        super(cause);
    }
}
