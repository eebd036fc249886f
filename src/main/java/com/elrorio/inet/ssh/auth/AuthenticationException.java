package com.elrorio.inet.ssh.auth;

import java.io.IOException;

/**
 * Thrown when the server refuses every authentication method tried.
 */
public class AuthenticationException extends IOException {

    public AuthenticationException(String message) {
        super(message);
    }
}
