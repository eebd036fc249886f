package com.elrorio.d.keystore;

/**
 * Provide signaling that keystore exception(s) occurred.
 */
public class KeyStoreException2 extends Exception {
    /**
     * Constructs a new KeyStoreException2.
     */
    public KeyStoreException2() {
        super();
    }

    /**
     * Constructs a new KeyStoreException2 with a message.
     *
     * @param message the message
     */
    public KeyStoreException2(String message) {
        super(message);  
    }

    /**
     * Constructs a new KeyStoreException2 with a message and cause.
     *
     * @param message the message
     * @param cause   the cause
     */
    public KeyStoreException2(String message, Throwable cause) {
        super(message, cause);  
    }

    /**
     * Constructs a new KeyStoreException2 with a cause.
     *
     * @param cause   the cause
     */
    public KeyStoreException2(Throwable cause) {
        super(cause);
    }
}
