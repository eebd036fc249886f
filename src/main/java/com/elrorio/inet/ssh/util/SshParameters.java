/*
 * Bundles the settings for one SSH connection: socket and proxy options held in a
 * ConnectionParameters, login credentials held in a User, an optional private key file with its
 * password, and a HostKeyVerifier. Every convenience constructor funnels into the five-argument
 * constructor, which validates the parts and then loads the key file into the User. Most getters
 * and setters delegate to the held ConnectionParameters or User, so changes go straight into those
 * shared objects. toString builds a summary that hides the key password and may flip the shared
 * FlowFlag.toggled.
 */
package com.elrorio.inet.ssh.util;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.internal.flow.state.FlowFlag;
import com.elrorio.inet.connection.ConnectionParameters;
import com.elrorio.inet.ssh.transport.NullHostKeyVerifier;

import java.io.File;
import java.io.Serializable;
import java.security.KeyPair;

public class SshParameters implements Serializable {
    /**
     * Port used by the constructors that take no port argument.
     */
    private static final int defaultPort = 22;
    /**
     * Passed as the third ConnectionParameters argument by the string-based constructors; its unit
     * is whatever ConnectionParameters expects.
     */
    private static final int defaultTimeout = 30000;

    private ConnectionParameters connectionParameters;
    private User user;
    private File privateKeyFile;
    private String privateKeyPassword;
    private HostKeyVerifier hostKeyVerifier;
    /**
     * Messages built once in the static block; index 0 is the range-check message for the timeout
     * setters, and indexes 1 to 5 label the parts of toString.
     */
    private static final String[] texts;

    static {
        texts = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask cycles with period five, so characters 0 and 5 share the first mask and
            // characters 1 and 6 share the second.
            switch (i % 5) {
                case 0:
                    mask = 41;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 41;
                    break;
                case 3:
                    mask = 79;
                    break;
                default:
                    mask = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * connectionParameters, user and hostKeyVerifier must be non-null, while the key file and its
     * password may be null. applyKeyPair runs last, so the key pair is already on the User when
     * the constructor returns, and a failed load surfaces as IllegalArgumentException.
     */
    public SshParameters(ConnectionParameters connectionParameters, User user, File privateKeyFile, String privateKeyPassword, HostKeyVerifier hostKeyVerifier) {
        ArgChecks.checkNotNull(connectionParameters);
        this.connectionParameters = connectionParameters;
        ArgChecks.checkNotNull(user);
        this.user = user;
        this.privateKeyFile = privateKeyFile;
        this.privateKeyPassword = privateKeyPassword;
        ArgChecks.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
        applyKeyPair();
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword, File privateKey, String privateKeyPassword) {
        // Always uses defaultTimeout and a NullHostKeyVerifier.
        this(new ConnectionParameters(sshHostname, sshPort, defaultTimeout), new User(sshUsername, sshPassword), privateKey, privateKeyPassword, new NullHostKeyVerifier());
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshKeyPassword, File privateKey) {
        // The fourth argument is the key password, not the login password; the login password
        // becomes "".
        this(sshHostname, sshPort, sshUsername, "", privateKey, sshKeyPassword);
    }

    public SshParameters(String sshHostname, String sshUsername, String sshKeyPassword, File privateKey) {
        this(sshHostname, defaultPort, sshUsername, sshKeyPassword, privateKey);
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, File privateKey) {
        this(sshHostname, sshPort, sshUsername, "", privateKey);
    }

    public SshParameters(String sshHostname, String sshUsername, File privateKey) {
        this(sshHostname, defaultPort, sshUsername, privateKey);
    }

    public SshParameters(String sshHostname, int sshPort, String sshUsername, String sshPassword) {
        // Password login: the key file is null, so applyKeyPair loads no key unless
        // ReadUtil.flowCounter is nonzero.
        this(sshHostname, sshPort, sshUsername, sshPassword, null, "");
    }

    public SshParameters(String sshHostname, String sshUsername, String sshPassword) {
        this(sshHostname, defaultPort, sshUsername, sshPassword);
    }

    public SshParameters(SshParameters sshParameters) {
        // ConnectionParameters and User are copied through their copy constructors, but the File,
        // key password and verifier are shared; because the main constructor runs applyKeyPair, a
        // non-null key file is read again and replaces the copied key pair.
        this(new ConnectionParameters(sshParameters.connectionParameters),
                new User(sshParameters.user), sshParameters.privateKeyFile, sshParameters.privateKeyPassword,
                sshParameters.hostKeyVerifier);
    }

    public ConnectionParameters getConnectionParameters() {
        return connectionParameters;
    }

    /**
     * Replaces the whole object, so later delegating setters change the new one and no longer
     * touch the old one.
     */
    public void setConnectionParameters(ConnectionParameters parameters) {
        ArgChecks.checkNotNull(parameters);
        connectionParameters = parameters;
    }

    public int getSocketTrafficClass() {
        return connectionParameters.getTrafficClass();
    }

    public void setSocketTrafficClass(int socketTrafficClass) {
        connectionParameters.setTrafficClass(Integer.valueOf(socketTrafficClass));
    }

    public boolean getTcpNoDelay() {
        return connectionParameters.getTcpNoDelay();
    }

    public void setTcpNoDelay(boolean tcpNoDelay) {
        connectionParameters.setTcpNoDelay(Boolean.valueOf(tcpNoDelay));
    }

    public String getSshHostname() {
        return connectionParameters.getHostname();
    }

    public void setSshHostname(String sshHostname) {
        connectionParameters.setHostname(sshHostname);
    }

    public int getSshPort() {
        return connectionParameters.getPort();
    }

    public void setSshPort(int sshPort) {
        connectionParameters.setPort(sshPort);
    }

    public long getConnectionTimeout() {
        return connectionParameters.getConnectionTimeout();
    }

    public void setConnectionTimeout(long connectionTimeout) {
        // Bounds are 0 to Integer.MAX_VALUE inclusive; for example 3000000000 is rejected here
        // before it reaches ConnectionParameters.
        ArgChecks.checkInRange(connectionTimeout, 0L, Integer.MAX_VALUE, texts[0]);
        connectionParameters.setConnectionTimeout(connectionTimeout);
    }

    public long getReadingTimeout() {
        return connectionParameters.getReadingTimeout();
    }

    public void setReadingTimeout(long readingTimeout) {
        // Same bounds and message as the connection timeout.
        ArgChecks.checkInRange(readingTimeout, 0L, Integer.MAX_VALUE, texts[0]);
        connectionParameters.setReadingTimeout(readingTimeout);
    }

    public String getProxyHost() {
        return connectionParameters.getProxyHost();
    }

    public void setProxyHost(String proxyHost) {
        connectionParameters.setProxyHost(proxyHost);
    }

    public int getProxyPort() {
        return connectionParameters.getProxyPort();
    }

    public void setProxyPort(int proxyPort) {
        connectionParameters.setProxyPort(proxyPort);
    }

    public String getProxyUserId() {
        return connectionParameters.getProxyUserId();
    }

    public void setProxyUserId(String proxyUserId) {
        connectionParameters.setProxyUserId(proxyUserId);
    }

    public String getProxyPassword() {
        return connectionParameters.getProxyPassword();
    }

    public void setProxyPassword(String proxyPassword) {
        connectionParameters.setProxyPassword(proxyPassword);
    }

    public String getProxyType() {
        return connectionParameters.getProxyType();
    }

    public void setProxyType(String proxyType) {
        connectionParameters.setProxyType(proxyType);
    }

    public User getUser() {
        return user;
    }

    /**
     * applyKeyPair does not run here, so the new User keeps its own key pair even when
     * privateKeyFile is set.
     */
    public void setUser(User user) {
        ArgChecks.checkNotNull(user);
        this.user = user;
    }

    public String getSshUsername() {
        return user.getName();
    }

    public void setSshUsername(String sshUsername) {
        // Writes into the shared User; User.setName rejects null.
        user.setName(sshUsername);
    }

    public String getSshPassword() {
        return user.getPassword();
    }

    public void setSshPassword(String sshPassword) {
        user.setPassword(sshPassword);
    }

    public File getPrivateKey() {
        return privateKeyFile;
    }

    public void setPrivateKey(File privateKeyFile) {
        // Uses "" as the key password.
        setPrivateKey(privateKeyFile, "");
    }

    /**
     * The key is reloaded right away; with a null file the User keeps its current key pair.
     */
    public void setPrivateKey(File privateKeyFile, String privateKeyPassword) {
        this.privateKeyFile = privateKeyFile;
        this.privateKeyPassword = privateKeyPassword;
        applyKeyPair();
    }

    /**
     * Loads key text straight into the User and leaves privateKeyFile alone, so getPrivateKey can
     * still return an older file; checked load errors become IllegalArgumentException.
     */
    public void setPrivateKey(String privateKey) {
        try {
            user.setKeyPair(privateKey, "");
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setPrivateKey(String privateKey, String privateKeyPassword) {
        try {
            user.setKeyPair(privateKey, privateKeyPassword);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public KeyPair getKeyPair() {
        return user.getKeyPair();
    }

    public void setKeyPair(KeyPair keyPair) {
        // Sets the key pair directly, with no file or password involved.
        user.setKeyPair(keyPair);
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public void setHostKeyVerifier(HostKeyVerifier hostKeyVerifier) {
        ArgChecks.checkNotNull(hostKeyVerifier);
        this.hostKeyVerifier = hostKeyVerifier;
    }

    @Override
    public String toString() {
        int counter = ReadUtil.flowCounter;
        // The key password appears only as "****", or as null when unset.
        String text = texts[2] + connectionParameters +
                texts[3] + user +
                texts[5] + privateKeyFile +
                texts[4] + (privateKeyPassword == null ? null : "****") + '\'' +
                texts[1] + hostKeyVerifier +
                '}';
        // When ReadUtil.flowCounter is nonzero, each call flips the shared FlowFlag.toggled that
        // CipherFactory.Entry.createCipher reads.
        if (counter != 0) {
            FlowFlag.toggled = !FlowFlag.toggled;
        }
        return text;
    }

    /**
     * Loads the key pair from privateKeyFile with privateKeyPassword into the User when the file
     * is non-null or ReadUtil.flowCounter is nonzero; any exception from the load is rethrown as
     * IllegalArgumentException.
     */
    private void applyKeyPair() {
        try {
            if (ReadUtil.flowCounter != 0 || privateKeyFile != null) {
                user.setKeyPair(privateKeyFile, privateKeyPassword);
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
