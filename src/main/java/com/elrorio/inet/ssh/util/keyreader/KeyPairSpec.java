/*
 * Holds an algorithm name and the public and private KeySpec needed to rebuild a key pair, and
 * turns them into a java.security.KeyPair through a KeyFactory for that algorithm. It also holds
 * the public static flowCounter, which CipherFactory reads and updates along with the shared
 * FlowFlag.toggled.
 */
package com.elrorio.inet.ssh.util.keyreader;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.internal.flow.state.FlowFlag;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

public class KeyPairSpec {

    private String algorithm;
    private KeySpec publicSpec;
    private KeySpec privateSpec;
    /**
     * Shared mutable state read by CipherFactory.getGlobalInstance and raised by
     * CipherFactory.Entry.createCipher.
     */
    public static int flowCounter;

    public KeyPairSpec(String algorithm, KeySpec publicSpec, KeySpec privateSpec) {
        // The counter is read before validation, so a rejected argument throws before the flag
        // flip below.
        int counter = KeyPairSpec.flowCounter;
        this.publicSpec = null;
        this.privateSpec = null;
        ArgChecks.checkNotEmpty(algorithm);
        ArgChecks.checkNotNull(publicSpec);
        ArgChecks.checkNotNull(privateSpec);
        this.algorithm = algorithm;
        this.publicSpec = publicSpec;
        this.privateSpec = privateSpec;
        // A nonzero counter means each successful construction flips FlowFlag.toggled.
        if (counter != 0) {
            FlowFlag.toggled = !FlowFlag.toggled;
        }
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public KeySpec getPublicSpec() {
        return publicSpec;
    }

    public KeySpec getPrivateSpec() {
        return privateSpec;
    }

    /**
     * Both keys come from one KeyFactory for the stored algorithm; a spec that does not fit that
     * algorithm raises InvalidKeySpecException.
     */
    public KeyPair toKeyPair() throws FormatException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        PublicKey publicKey = keyFactory.generatePublic(publicSpec);
        PrivateKey privateKey = keyFactory.generatePrivate(privateSpec);
        return new KeyPair(publicKey, privateKey);
    }
}
