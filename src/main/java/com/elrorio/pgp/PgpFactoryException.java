package com.elrorio.pgp;

/**
 * Thrown when a PGP operation object cannot be created for a key.
 */
public class PgpFactoryException extends Exception {

    public PgpFactoryException(Throwable cause) {
        super(cause);
    }
}
