package com.elrorio.pgp;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;

/**
 * Creates the PGP operations for keys.
 */
public interface PgpProvider {

    Encryptor createEncryptor(PGPPublicKey publicKey, PGPPrivateKey privateKey,
                              String userId, boolean armored, boolean compressed,
                              boolean integrityProtected) throws PgpFactoryException;

    Decryptor createDecryptor(PGPSecretKeyRing privateKeys, char[] passphrase,
                              PGPPublicKeyRing publicKeys);

    Signer createSigner(PGPPrivateKey privateKey, String userId) throws PgpFactoryException;

    Verifier createVerifier(PGPPublicKeyRing publicKeys);

    KeyCertifier createCertifier(PGPPrivateKey privateKey) throws PgpFactoryException;
}
