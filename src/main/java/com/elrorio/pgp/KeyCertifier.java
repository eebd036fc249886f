package com.elrorio.pgp;

import org.bouncycastle.openpgp.PGPPublicKey;

/**
 * Certifies (signs) the user id of a public key.
 */
public interface KeyCertifier {

    PGPPublicKey certify(PGPPublicKey key) throws CertificationException;
}
