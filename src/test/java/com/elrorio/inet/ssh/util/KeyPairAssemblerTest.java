package com.elrorio.inet.ssh.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.ssh.util.keyreader.FormatException;

import java.io.File;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.Signature;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Private keys made by ssh-keygen (PEM) and PuTTYgen (ssh.com) load through User into working key pairs.
 */
class KeyPairAssemblerTest {

    /** Made by: puttygen -t rsa -b 1024 -O private-sshcom, passphrase "secret". */
    private static final String SSHCOM_RSA = """
            ---- BEGIN SSH2 ENCRYPTED PRIVATE KEY ----
            Comment: "rsa-key-20261210"
            P2/56wAAAjMAAAA3aWYtbW9kbntzaWdue3JzYS1wa2NzMS1zaGExfSxlbmNyeXB0e3JzYS
            1wa2NzMXYyLW9hZXB9fQAAAAgzZGVzLWNiYwAAAeCvlj+TCvdeosAhsdFKOZ2BEi6S8EBq
            yNX4GV/+2KrlnZIo9/pl73YesopVaDyWvQRsX8BPGx1M652jtIrA9xE+g54K1KJNl+b7N1
            Ebl/uI0TdVf0DpKtiZ/oC14MQjo/TzEAlI9EzseCXmW/AglNiTcGiPxjoDdwEZvNfzNCg9
            A5v+YJg3rSXy9PwhVbdDwlL8fVPbbqv5X/yGJ5QpsMp525oPCMqFGdaZtQC/3/JD+lVnAL
            hF+Hyfv+/fiDjELER+zMg7l5B1yGltyqlO+CbGkDrDMUxxMlMntBz5CHN35YpP+KfnSFZI
            tcMR1rEYjQLorOKEIUpn6Xw6P4CqNYSVR55Xo/GsMVh6Ln0clTPvSB3yuKplLwBvhfpgJr
            i2kTtsX0EnThZbLttETA6Zoo+zX6fUC4SW8bulC7/uLrUrjPvwIpFmMxHgYqVwPlfM8cjF
            f2P0Sf83Ix/JVY5u8stdzZrfgFhw2gVZ4sCJESzvG/5lI3tMfcRXjwoAwLiNSlnBAfq5g7
            oLGfb7q6P9Dni27H6eec8HqWr+Mf5NEkYUTNiNnviFAuTJa7JYRfV0/9l5K0jWv3lb0ysV
            i4Xmm3wqVWHdeJhOI0RJ95rry20CPfkAlX3cRKj0zHa+isSDHxI=
            ---- END SSH2 ENCRYPTED PRIVATE KEY ----
            """;

    @TempDir
    Path tmp;

    private File keygen(String type, String passphrase) throws Exception {
        File file = tmp.resolve(type + passphrase.length()).toFile();
        Process p = new ProcessBuilder("ssh-keygen", "-q", "-m", "PEM", "-t", type, "-N", passphrase,
                "-f", file.getPath()).redirectErrorStream(true).start();
        assertEquals(0, p.waitFor(), new String(p.getInputStream().readAllBytes()));
        return file;
    }

    /** The private key signs what the public key verifies. */
    private static void assertPair(KeyPair pair, String algorithm) throws Exception {
        assertEquals(algorithm, pair.getPublic().getAlgorithm());
        String name = algorithm.equals("RSA") ? "SHA256withRSA" : "SHA1withDSA";
        Signature signer = Signature.getInstance(name);
        signer.initSign(pair.getPrivate());
        signer.update(new byte[] {1, 2, 3});
        byte[] signature = signer.sign();
        Signature verifier = Signature.getInstance(name);
        verifier.initVerify(pair.getPublic());
        verifier.update(new byte[] {1, 2, 3});
        assertTrue(verifier.verify(signature));
    }

    @Test
    void loadsPemKeys() throws Exception {
        assertPair(new User("u", null, keygen("rsa", ""), "").getKeyPair(), "RSA");
        assertPair(new User("u", null, keygen("dsa", ""), "").getKeyPair(), "DSA");
    }

    @Test
    void loadsEncryptedPemKeys() throws Exception {
        File rsa = keygen("rsa", "secret");
        assertPair(new User("u", null, rsa, "secret").getKeyPair(), "RSA");
        assertPair(new User("u", null, keygen("dsa", "secret"), "secret").getKeyPair(), "DSA");
        assertFalse(new SshParameters("localhost", 22, "u", "", rsa, "secret").toString().contains("secret"));
    }

    @Test
    void refusesWrongPassphrase() throws Exception {
        File rsa = keygen("rsa", "secret");
        assertThrows(FormatException.class, () -> new User("u", null, rsa, "wrong"));
        File dsa = keygen("dsa", "secret");
        assertThrows(FormatException.class, () -> new User("u", null, dsa, "wrong"));
        assertThrows(FormatException.class, () -> new KeyPairAssembler().restoreKeyPair(SSHCOM_RSA, "wrong"));
    }

    @Test
    void loadsSshComKey() throws Exception {
        User user = new User("u", "pw", (KeyPair) null);
        user.setKeyPair(SSHCOM_RSA, "secret");
        assertPair(user.getKeyPair(), "RSA");
    }
}
