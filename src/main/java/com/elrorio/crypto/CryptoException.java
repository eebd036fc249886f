/*
 * Checked exception into which the crypto helpers wrap lower-level failures; its four constructors
 * mirror those of Exception.
 */
package com.elrorio.crypto;

public class CryptoException extends Exception {
    public CryptoException() {
    }

    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
