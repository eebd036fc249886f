package com.elrorio.inet.mime2;

/**
 * Thrown when a MIME message or header cannot be built or parsed.
 */
public class MimeException extends Exception {

    public MimeException(String message) {
        super(message);
    }

    public MimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
