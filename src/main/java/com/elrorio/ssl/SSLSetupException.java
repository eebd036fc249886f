/*
 * Checked exception wrapping any failure raised while SSLContexts builds a context or key store.
 */
package com.elrorio.ssl;

public class SSLSetupException extends Exception {
    public SSLSetupException(Throwable throwable) {
        super(throwable);
    }
}
