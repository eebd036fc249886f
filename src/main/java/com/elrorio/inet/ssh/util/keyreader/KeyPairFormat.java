package com.elrorio.inet.ssh.util.keyreader;

import java.security.KeyPair;

/**
 * A private key file format.
 */
public interface KeyPairFormat {

    /**
     * @param fileContents the key file
     * @param passphrase the passphrase of an encrypted key file
     * @throws FormatException if the key cannot be read or decrypted
     */
    KeyPair restoreKeyPair(byte[] fileContents, String passphrase) throws FormatException;
}
