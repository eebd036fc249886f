package com.elrorio.inet.ssh.util;

import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.KeyPairFormat;
import com.elrorio.util.ArgChecks;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;

/**
 * Reads a private key file in any of the known formats: PEM (OpenSSH) DSA and RSA,
 * then ssh.com DSA and RSA.
 */
public class KeyPairAssembler {

    private final KeyPairFormat[] formats = {
        new com.elrorio.inet.ssh.util.keyreader.openssh.DSAFormat(),
        new com.elrorio.inet.ssh.util.keyreader.openssh.RSAFormat(),
        new com.elrorio.inet.ssh.util.keyreader.sshcom.DSAFormat(),
        new com.elrorio.inet.ssh.util.keyreader.sshcom.RSAFormat()
    };

    public KeyPair restoreKeyPair(File file, String password) throws IOException {
        ArgChecks.checkNotNull(file);
        return restoreKeyPair(Files.readAllBytes(file.toPath()), password);
    }

    public KeyPair restoreKeyPair(String text, String password) throws FormatException {
        ArgChecks.checkNotNull(text);
        return restoreKeyPair(text.getBytes(StandardCharsets.ISO_8859_1), password);
    }

    /**
     * @throws FormatException if no format reads the key, or the format that knows it
     *                         cannot decrypt it (wrong passphrase)
     */
    private KeyPair restoreKeyPair(byte[] data, String password) throws FormatException {
        FormatException failure = null;
        for (int i = 0; i < formats.length; i++) {
            try {
                return formats[i].restoreKeyPair(data, password == null ? "" : password);
            } catch (FormatException e) {
                failure = e;
            } catch (RuntimeException e) {
                // not a key of this format
            }
        }
        throw failure != null ? failure : new FormatException("unknown key file format");
    }
}
