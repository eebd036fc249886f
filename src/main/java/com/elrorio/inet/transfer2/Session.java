package com.elrorio.inet.transfer2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.util.KeyManagerUtils;

import com.elrorio.inet.transfer.ClientSession;
import com.elrorio.inet.transfer.ListingException;
import com.elrorio.inet.transfer.ListingFailureException;

/**
 * An FTPS client session: the FTP session of {@link ClientSession} over TLS,
 * explicit (AUTH TLS after the greeting) or implicit (TLS from the start), with
 * protected data connections, an optional client certificate, and an
 * {@link SslSessionListener} that decides on server certificates the default
 * trust store does not trust.
 */
public class Session extends ClientSession {

    /** Data modes of {@link #getDataMode()}. */
    public static final int PASSIVE = 0, ACTIVE = 1, EXTENDED = 2;

    private boolean implicit;
    private KeyManager keyManager;
    private SslSessionListener sslListener;
    private String dataProtection = "P";
    private boolean keepAlive;
    private SocketFactory socketFactory;
    private Logger logger;
    private boolean extendedPassive;
    private HostLookup client;
    private SSLSession sslSession;
    private volatile boolean trusted;
    private boolean transferPending;

    private final X509TrustManager trustManager = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            throw new CertificateException("Not a server");
        }

        /** Accepts every chain; the session asks its listener after the handshake unless the JDK trusts it. */
        public void checkServerTrusted(X509Certificate[] chain, String authType) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                ((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
                trusted = true;
            } catch (Exception e) {
                trusted = false;
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public Session(String hostname, String username, String password) {
        super(hostname, username, password);
    }

    /** Implicit TLS: the connection speaks TLS from its first byte (port 990). */
    public void setImplicit(boolean implicit) {
        this.implicit = implicit;
    }

    public boolean isImplicit() {
        return implicit;
    }

    /** The client certificate: the key entry of a key store, presented when the server asks. */
    public void setKeyStore(KeyStore store, String password) throws ListingException {
        try {
            keyManager = store == null ? null : KeyManagerUtils.createClientKeyManager(store, null, password);
        } catch (Exception e) {
            throw new ListingException(e);
        }
    }

    public void setSslSessionListener(SslSessionListener listener) {
        sslListener = listener;
    }

    /** Copies the TLS settings of another session: implicit mode and client certificate. */
    public void setSecurity(Session source) {
        implicit = source.implicit;
        keyManager = source.keyManager;
        dataProtection = source.dataProtection;
    }

    /** The TLS session of the control connection, once connected. */
    public SSLSession getSslSession() {
        return sslSession;
    }

    /** The PROT level of data connections: "P" (private, the default) or "C" (clear). */
    public String getDataProtection() {
        return dataProtection;
    }

    public void setDataProtection(String level) {
        dataProtection = level;
    }

    /** Sends PBSZ and PROT again, after {@link #setDataProtection(String)} on a connected session. */
    public void applyDataProtection() throws ListingException {
        try {
            lookup().protect();
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    @Override
    protected FTPClient createClient() {
        client = new HostLookup(this, implicit);
        client.setTrustManager(trustManager);
        client.setKeyManager(keyManager);
        if (socketFactory != null) {
            client.setSocketFactory(socketFactory);
        }
        if (logger != null) {
            final Logger log = logger;
            client.addProtocolCommandListener(new ProtocolCommandListener() {
                public void protocolCommandSent(ProtocolCommandEvent event) {
                    log.log(Level.FINE, "PASS".equalsIgnoreCase(event.getCommand()) ? "PASS ****" : event.getMessage().trim());
                }

                public void protocolReplyReceived(ProtocolCommandEvent event) {
                    log.log(Level.FINE, event.getMessage().trim());
                }
            });
        }
        return client;
    }

    /** Called once the control connection speaks TLS: a certificate nobody trusts goes to the listener. */
    void checkServer(SSLSession session) throws IOException {
        sslSession = session;
        if (trusted || sslListener == null) {
            return;
        }
        sslListener.handleSession(session);
        if (!sslListener.shouldRetry()) {
            throw new SSLException("The server certificate was refused");
        }
    }

    private HostLookup lookup() throws ListingException {
        if (!isConnected()) {
            throw new ListingException("Not connected");
        }
        return client;
    }

    // ---- settings under the names of this library

    public static Collection getListeners(Session session) {
        return getSettings(session).getListeners();
    }

    public String getProxyType() {
        return getSettings(this).getProxyType();
    }

    public String getProxyHostname() {
        return getSettings(this).getProxyHost();
    }

    public int getProxyPort() {
        return getSettings(this).getProxyPort();
    }

    public String getProxyUsername() {
        return getSettings(this).getProxyUsername();
    }

    public String getProxyPassword() {
        return getSettings(this).getProxyPassword();
    }

    public void setPortRange(int min, int max) {
        setDataPortRange(min, max);
    }

    public int getMinPort() {
        return getDataPortStart();
    }

    public int getMaxPort() {
        return getDataPortEnd();
    }

    /** {@link #AUTO}, {@link #BINARY} or {@link #ASCII}. */
    public void setTransferMode(int mode) {
        try {
            if (mode == ASCII) {
                setAscii();
            } else if (mode == BINARY) {
                setBinary();
            }
        } catch (ListingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        setAuto(mode == AUTO);
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    /** The factory of the plain sockets under TLS. */
    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    public void setSocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void setExtendedPassive(boolean extended) {
        extendedPassive = extended;
        super.setExtendedPassive(extended);
    }

    /** {@link #PASSIVE}, {@link #ACTIVE} or {@link #EXTENDED}. */
    public int getDataMode() {
        return !isPassive() ? ACTIVE : extendedPassive ? EXTENDED : PASSIVE;
    }

    public void enableActiveMode() {
        setPassive(false);
    }

    public void enableExtendedMode() {
        setExtendedPassive(true);
        setPassive(true);
    }

    public void abort() {
        cancel();
    }

    public void resetTransfer() {
        clearCancel();
    }

    public File resolveLocalDir(String path) {
        return getLocalSubdir(path);
    }

    /** Enters a relative path, making each missing folder. */
    public static void enterRelativeDir(Session session, String path) throws ListingException {
        makeRemoteDirs(session, path);
    }

    public boolean supportsFeature(String feature) throws ListingException {
        return isOptionSet(feature);
    }

    /** Compares a local file with the server's MD5 of a remote file. */
    public boolean verifyTransfer(File file, String remotePath) throws ListingException {
        return updateFile(file, remotePath);
    }

    // ---- streams

    /** A stream of a remote file from an offset; closing it ends the transfer. */
    @Override
    public InputStream getInputStream(String name, long offset) throws ListingException {
        try {
            lookup().setRestartOffset(offset);
            return new SocketInputStream(this, openData("RETR", name));
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    /** A stream to a remote file, written from an offset or appended; closing it ends the transfer. */
    public OutputStream getOutputStream(String name, long offset, boolean append) throws ListingException {
        try {
            lookup().setRestartOffset(append ? 0 : offset);
            return new SocketOutputStream(this, openData(append ? "APPE" : "STOR", name));
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    private Socket openData(String command, String name) throws IOException, ListingException {
        Socket socket = lookup().openData(command, name);
        if (socket == null) {
            throw new ListingFailureException(client.getReplyString().trim());
        }
        transferPending = true;
        return socket;
    }

    /** Reads the final reply of the stream transfer, once. */
    public synchronized void completeTransfer() throws ListingException {
        if (!transferPending) {
            return;
        }
        transferPending = false;
        try {
            if (!lookup().completePendingCommand()) {
                throw new ListingFailureException(client.getReplyString().trim());
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    // ---- multi-file transfers over further connections of the same settings

    /**
     * Downloads remote files (absolute paths under remoteBase) into the same
     * folders under localBase, over several connections. With verify, each
     * file is compared with the server's MD5 where the server offers it.
     */
    @Override
    public void downloadFiles(Vector remotePaths, String remoteBase, File localBase, int threads, boolean verify)
            throws ListingException {
        localBase.mkdirs();
        Vector groups = split(remotePaths, threads);
        Thread[] workers = new Thread[groups.size()];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new FileUploadThread(this, this, (Vector) groups.get(i), verify, remoteBase, localBase);
        }
        runAll(workers);
    }

    /** Uploads local files (under localBase) into the same folders under remoteBase, over several connections. */
    @Override
    public void uploadFiles(Vector localPaths, File localBase, String remoteBase, int threads, boolean verify)
            throws ListingException {
        Vector groups = split(localPaths, threads);
        Thread[] workers = new Thread[groups.size()];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new FolderUploadThread(this, this, null, (Vector) groups.get(i), remoteBase, localBase, verify);
        }
        runAll(workers);
    }

    private void runAll(Thread[] workers) throws ListingException {
        for (int i = 0; i < workers.length; i++) {
            workers[i].start();
        }
        String error = null;
        for (int i = 0; i < workers.length; i++) {
            try {
                workers[i].join();
            } catch (InterruptedException e) {
                throw new ListingException(e);
            }
            if (workers[i] instanceof FileUploadThread && ((FileUploadThread) workers[i]).hasFailed()) {
                error = ((FileUploadThread) workers[i]).getErrorMessage();
            }
            if (workers[i] instanceof FolderUploadThread && ((FolderUploadThread) workers[i]).hasFailed()) {
                error = ((FolderUploadThread) workers[i]).getErrorMessage();
            }
        }
        if (error != null) {
            throw new ListingFailureException(error);
        }
    }
}
