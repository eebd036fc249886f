package com.elrorio.inet.ssh.transport.keyformat;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.elrorio.inet.ssh.transport.TransportException;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;

import org.junit.jupiter.api.Test;

/**
 * A signature made with a user's RSA key verifies through the blobs as sent, and a wrong one is refused with an
 * exception, since the key exchange ignores any result.
 */
class KeyFormatTest {

    @Test
    void rsaSignatureVerifiesAndTamperedDataIsRefused() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        KeyFormat format = KeyFormat.forKey(pair.getPublic());
        byte[] data = "exchange hash".getBytes("US-ASCII");
        byte[] blob = format.sign(data, pair.getPrivate());
        PublicKey key = format.getKeyFrom(format.format(pair.getPublic()));
        format.verifySignature(format.getSignatureFrom(blob), data, key);
        data[0] ^= 1;
        assertThrows(TransportException.class, () -> format.verifySignature(format.getSignatureFrom(blob), data, key));
        assertThrows(TransportException.class, () -> KeyFormat.forName("ssh-rsa").getSignatureFrom(blob));
    }
}
