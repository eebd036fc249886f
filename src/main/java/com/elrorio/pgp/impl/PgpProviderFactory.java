/*
 * Builds the encryptor, decryptor, signer, verifier and certifier implementations, sharing one
 * cipher algorithm and one digest algorithm chosen at construction. For objects that take a
 * private key, it converts the key to a JCA key to read its algorithm name and maps that name to
 * an OpenPGP key algorithm id with algorithmId. Loading the class registers the Bouncy Castle
 * provider that the created objects look up by the name "BC".
 */
package com.elrorio.pgp.impl;

import com.elrorio.pgp.Decryptor;
import com.elrorio.pgp.Encryptor;
import com.elrorio.pgp.KeyCertifier;
import com.elrorio.pgp.PgpFactoryException;
import com.elrorio.pgp.PgpProvider;
import com.elrorio.pgp.Signer;
import com.elrorio.pgp.Verifier;

import java.security.PrivateKey;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyConverter;

public class PgpProviderFactory  implements PgpProvider {

    private final int cipherAlgorithm;
    private final int digestAlgorithm;

    /**
     * Index 0 is the error-message prefix; indexes 1 to 3 are the JCA algorithm names that
     * algorithmId recognises.
     */
    private static final String[] algorithmNames = {
        "unsupported algorithm: ".intern(),
        "ElGamal".intern(),
        "DSA".intern(),
        "RSA".intern(),
    };

    static {
        // Runs once when the class is initialised, before any factory method, so the "BC" provider
        // is registered by the time the created objects ask for it.
        Security.addProvider(new BouncyCastleProvider());
    }

    public PgpProviderFactory(int cipherAlgorithm, int digestAlgorithm) {
        this.cipherAlgorithm = cipherAlgorithm;
        this.digestAlgorithm = digestAlgorithm;
    }

    public PgpProviderFactory() {
        // With no arguments, encryption uses CAST5 and digests use SHA-1.
        this(PGPEncryptedData.CAST5, PGPUtil.SHA1);
    }

    public Encryptor createEncryptor(PGPPublicKey publicKey, PGPPrivateKey privateKey,
                                    String userId, boolean armored, boolean compressed,
                                    boolean integrityProtected) throws PgpFactoryException {
        try {

            // Stays 0 when no private key is given, so the encryptor receives keyAlgorithm 0 for
            // unsigned output.
            int keyAlg = 0;

            if(privateKey != null) {
                JcaPGPKeyConverter converter = null;
                converter = new JcaPGPKeyConverter();
                converter.setProvider(PGPUtil.getDefaultProvider());
                PrivateKey privKey = converter.getPrivateKey(privateKey);
                // The OpenPGP private key is converted to a JCA key only so that its
                // getAlgorithm() name can be mapped; the original PGPPrivateKey is what the
                // encryptor receives.
                keyAlg = algorithmId(privKey.getAlgorithm());
            }


            return new PgpEncryptor(publicKey,  cipherAlgorithm, privateKey, keyAlg,
                digestAlgorithm, userId, armored, compressed, integrityProtected);
        } catch (Exception e) {
            throw new PgpFactoryException(e);
        } 
    }

    public Decryptor createDecryptor(PGPSecretKeyRing privateKeys, char[] passphrase,
            PGPPublicKeyRing publicKeys) {
        // Unlike the other creators, this one does no key conversion and declares no
        // PgpFactoryException.
        return new PgpKeyRingDecryptor(privateKeys, passphrase, publicKeys);
    }

    public Signer createSigner(PGPPrivateKey privateKey, String userId) throws PgpFactoryException {
        try {
            JcaPGPKeyConverter converter = null;
            converter = new JcaPGPKeyConverter();
            converter.setProvider(PGPUtil.getDefaultProvider());
            PrivateKey privKey = converter.getPrivateKey(privateKey);
            return new PgpSigner(privateKey, algorithmId(privKey.getAlgorithm()),
                                    digestAlgorithm, userId);

        } catch (Exception e) {
            throw new PgpFactoryException(e);
        } 
    }

    public Verifier createVerifier(PGPPublicKeyRing publicKeys) {
        return new PgpVerifier(publicKeys);
    }
    
    public KeyCertifier createCertifier(PGPPrivateKey privateKey) throws PgpFactoryException {
        try {
            JcaPGPKeyConverter converter = null;
            converter = new JcaPGPKeyConverter();
            converter.setProvider(PGPUtil.getDefaultProvider());
            PrivateKey privKey = converter.getPrivateKey(privateKey);
            // The same conversion as in createSigner chooses the key algorithm id, while the
            // digest comes from this factory's configuration.
            return new PgpKeyCertifier(privateKey, algorithmId(privKey.getAlgorithm()), digestAlgorithm);
        } catch (Exception e) {
            throw new PgpFactoryException(e);
        } 
    }

    // Maps a JCA key algorithm name to its OpenPGP public key algorithm id.
    private int algorithmId(String algName) {
        // Names are compared without regard to case, so "rsa" maps to RSA_GENERAL; "ECDSA" matches
        // none of the three names and reaches the exception, whose message is "unsupported
        // algorithm: ECDSA".
        if(algName.equalsIgnoreCase(algorithmNames[3])) {
            return PGPPublicKey.RSA_GENERAL;
        }

        if(algName.equalsIgnoreCase(algorithmNames[2])) {
            return PGPPublicKey.DSA;
        }

       if(algName.equalsIgnoreCase(algorithmNames[1])) {
            return PGPPublicKey.ELGAMAL_ENCRYPT;
        }

        throw new IllegalArgumentException(algorithmNames[0] + algName);
    }

}
