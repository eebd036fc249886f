package com.elrorio.inet.ssh.util;

/**
 * Formats the fingerprint of a public key blob for display.
 */
public interface KeyFingerprintFormatter {

    String format(byte[] keyBlob);
}
