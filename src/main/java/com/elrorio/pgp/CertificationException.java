package com.elrorio.pgp;

/**
 * Thrown when a key cannot be certified.
 */
public class CertificationException extends Exception {

    public CertificationException(Throwable cause) {
        super(cause);
    }
}
