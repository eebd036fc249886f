/*
 * Adds a certification signature to a public key, signing its first user ID with a fixed private
 * key. certify builds a fresh signature generator per call from the stored key and digest
 * algorithms using the "BC" provider, generates the certification and returns the key with that
 * certification attached. Any failure, including a key with no user IDs, surfaces as
 * CertificationException.
 */
package com.elrorio.pgp.impl;

import com.elrorio.pgp.CertificationException;
import com.elrorio.pgp.KeyCertifier;
import com.elrorio.util.ArgChecks;

import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPSignatureSubpacketVector;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;

public class PgpKeyCertifier implements KeyCertifier {

    private static final String providerName =
        "BC".intern();

    private final PGPPrivateKey signingKey;
    private final int keyAlgorithm;
    private final int digestAlgorithm;

    public PgpKeyCertifier(PGPPrivateKey signingKey, int keyAlgorithm, int digestAlgorithm) {
        ArgChecks.notNull(signingKey);
        this.signingKey = signingKey;
        this.keyAlgorithm = keyAlgorithm;
        this.digestAlgorithm = digestAlgorithm;
    }

    public PGPPublicKey certify(PGPPublicKey key) throws CertificationException  {
        try {
            PGPSignatureGenerator generator = createSignatureGenerator();

            // Only the first user ID is certified; a key with no user IDs makes next() throw,
            // which the catch wraps as CertificationException.
            String userId = key.getUserIDs().next().toString();
            PGPSignature sig = generator.generateCertification(userId, key);
            // The result is what addCertification returns, so callers should use the returned key
            // rather than the one they passed in.
            return PGPPublicKey.addCertification(key, userId, sig);
        } catch (Exception e) {
            throw new CertificationException(e);
        }
    }

    private PGPSignatureGenerator createSignatureGenerator()
        throws Exception {
        
        PGPSignatureGenerator sigGen = new PGPSignatureGenerator(
            new JcaPGPContentSignerBuilder(
                keyAlgorithm,
                digestAlgorithm)
            .setProvider(providerName)
            .setDigestProvider(providerName));

        sigGen.init(PGPSignature.DEFAULT_CERTIFICATION, signingKey);
        // The hashed subpacket area is set from a generator with nothing added, so the
        // certification carries no extra hashed subpackets.
        sigGen.setHashedSubpackets(buildEmptySubpackets());
        return sigGen;
    }

    private PGPSignatureSubpacketVector buildEmptySubpackets() {
        PGPSignatureSubpacketGenerator spGen = new PGPSignatureSubpacketGenerator();
        return spGen.generate();
    }

}
