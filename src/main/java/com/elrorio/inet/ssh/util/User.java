/*
 * Holds SSH login credentials: a required name, an optional password and an optional KeyPair. The
 * key pair can be given directly or restored from a key file or key text by one shared
 * KeyPairAssembler, and every constructor passes through the setters, so the non-null name rule
 * holds for every instance.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.ssh.util.keyreader.FormatException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.security.KeyPair;

public class User implements Serializable {

    /**
     * Static, so one assembler serves the File and String loaders of every User.
     */
    private static final KeyPairAssembler keyPairAssembler = new KeyPairAssembler();

    private String name;
    private String password;
    private KeyPair keyPair;

    /**
     * Only the name is checked; password and keyPair may be null.
     */
    public User(String name, String password, KeyPair keyPair) {
        setName(name);
        setPassword(password);
        setKeyPair(keyPair);
    }

    public User(String name, String password) {
        this(name, password, null);
    }

    public User(String name, KeyPair keyPair) {
        this(name, null, keyPair);
    }

    public User(String name, File privateKeyFile, String keyPassword) throws IOException {
        this(name, null, privateKeyFile, keyPassword);
    }

    public User(String name, String password, File privateKeyFile, String keyPassword) throws IOException {
        // The key is restored before delegating, and an IOException from the assembler propagates
        // out of the constructor.
        this(name, password, keyPairAssembler.restoreKeyPair(privateKeyFile, keyPassword));
    }

    /**
     * Copies references, so the copy and the source share the same KeyPair object.
     */
    public User(User user) {
        setName(user.name);
        setPassword(user.password);
        setKeyPair(user.keyPair);
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public KeyPair getKeyPair() {
        return keyPair;
    }

    public void setName(String name) {
        ArgChecks.checkNotNull(name);
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setKeyPair(KeyPair keyPair) {
        this.keyPair = keyPair;
    }

    /**
     * Unlike SshParameters, which wraps errors, this lets IOException from the assembler reach the
     * caller.
     */
    public void setKeyPair(File privateKeyFile, String password) throws IOException {
        setKeyPair(keyPairAssembler.restoreKeyPair(privateKeyFile, password));
    }

    public void setKeyPair(String privateKey, String password) throws FormatException {
        setKeyPair(keyPairAssembler.restoreKeyPair(privateKey, password));
    }
}
