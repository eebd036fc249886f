/*
 * Checked exception for failures while building an SSLContext, offering the four standard
 * Exception constructors.
 */
package com.elrorio.ssl;

public class SSLContextException extends Exception {
    public SSLContextException() {
    }

    public SSLContextException(String message) {
        super(message);
    }

    public SSLContextException(String message, Throwable cause) {
        super(message, cause);
    }

    public SSLContextException(Throwable cause) {
        super(cause);
    }
}
