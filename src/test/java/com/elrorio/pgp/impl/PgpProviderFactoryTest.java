package com.elrorio.pgp.impl;

import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.pgp.EncryptionException;
import com.elrorio.pgp.PgpProvider;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Date;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PgpProviderFactoryTest {

    private static final char[] PASS = "secret".toCharArray();
    private final PgpProvider provider = new PgpProviderFactory();

    private static PGPSecretKeyRing newKeyRing(String userId) throws Exception {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "BC");
        kpg.initialize(1024);
        JcaPGPKeyPair pair = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, kpg.generateKeyPair(), new Date());
        PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
        return new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair, userId, sha1, null, null,
            new JcaPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256),
            new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256, sha1).setProvider("BC").build(PASS))
            .generateSecretKeyRing();
    }

    private static PGPPrivateKey privateKey(PGPSecretKeyRing ring) throws Exception {
        return ring.getSecretKey().extractPrivateKey(new JcePBESecretKeyDecryptorBuilder().setProvider("BC").build(PASS));
    }

    private static PGPPublicKeyRing publicRing(PGPSecretKeyRing ring) {
        return new PGPPublicKeyRing(java.util.List.of(ring.getPublicKey()));
    }

    @Test
    void encryptsFileAndBytesForPublicKeyAndDecryptsWithSecretKey(@TempDir Path dir) throws Exception {
        PGPSecretKeyRing ring = newKeyRing("alice@example.com");
        byte[] text = "the quick brown fox\n".repeat(50).getBytes(StandardCharsets.UTF_8);
        Path plain = Files.write(dir.resolve("plain.txt"), text);

        provider.createEncryptor(ring.getPublicKey(), null, "alice@example.com", true, false, true)
            .encryptFile(plain.toFile(), dir.resolve("plain.asc").toFile());
        assertTrue(Files.readString(dir.resolve("plain.asc")).startsWith("-----BEGIN PGP MESSAGE-----"));
        provider.createDecryptor(ring, PASS, publicRing(ring))
            .decryptFile(dir.resolve("plain.asc").toFile(), dir.resolve("out.txt").toFile());
        assertArrayEquals(text, Files.readAllBytes(dir.resolve("out.txt")));

        // binary, compressed and signed by the sender
        byte[] binary = provider.createEncryptor(ring.getPublicKey(), privateKey(ring), "alice@example.com",
            false, true, false).encryptBytes(text);
        assertNotEquals('-', binary[0]);
        assertArrayEquals(text, provider.createDecryptor(ring, PASS, publicRing(ring)).decryptBytes(binary));

        // the last packets cannot be written out
        java.io.OutputStream full = new java.io.ByteArrayOutputStream() {
            public void flush() throws IOException {
                throw new IOException("No space left on device");
            }
        };
        assertThrows(EncryptionException.class, () -> provider.createEncryptor(ring.getPublicKey(), null,
            "alice@example.com", false, false, true).encryptStream(new java.io.ByteArrayInputStream(text), full));
    }

    @Test
    void wrongPassphraseFailsWithEncryptionException() throws Exception {
        PGPSecretKeyRing ring = newKeyRing("bob@example.com");
        byte[] message = provider.createEncryptor(ring.getPublicKey(), null, "bob@example.com", false, false, true)
            .encryptBytes(new byte[] {1, 2, 3});
        assertThrows(EncryptionException.class,
            () -> provider.createDecryptor(ring, "wrong".toCharArray(), null).decryptBytes(message));
    }

    @Test
    void signsAndVerifiesAndRejectsChangedData() throws Exception {
        PGPSecretKeyRing ring = newKeyRing("carol@example.com");
        byte[] data = "contract text".getBytes(StandardCharsets.UTF_8);
        byte[] signature = provider.createSigner(privateKey(ring), "carol@example.com").signBytes(data, true);

        provider.createVerifier(publicRing(ring)).verifyBytes(data, signature);
        data[0] ^= 1;
        assertThrows(IOException.class, () -> provider.createVerifier(publicRing(ring)).verifyBytes(data, signature));
    }

    @Test
    void certifiesKeyWithVerifiableCertification() throws Exception {
        PGPSecretKeyRing signer = newKeyRing("ca@example.com");
        PGPPublicKey key = newKeyRing("dave@example.com").getPublicKey();

        PGPPublicKey certified = provider.createCertifier(privateKey(signer)).certify(key);
        PGPSignature cert = certified.getSignaturesForKeyID(signer.getPublicKey().getKeyID()).next();
        cert.init(new JcaPGPContentVerifierBuilderProvider().setProvider("BC"), signer.getPublicKey());
        assertTrue(cert.verifyCertification("dave@example.com", key));
        assertEquals(PGPSignature.DEFAULT_CERTIFICATION, cert.getSignatureType());

        PgpProvider sha256 = new PgpProviderFactory(SymmetricKeyAlgorithmTags.AES_128, HashAlgorithmTags.SHA256);
        PGPSignature strong = sha256.createCertifier(privateKey(signer)).certify(key)
                .getSignaturesForKeyID(signer.getPublicKey().getKeyID()).next();
        assertEquals(HashAlgorithmTags.SHA256, strong.getHashAlgorithm());
    }
}
