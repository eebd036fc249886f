package com.elrorio.filetransfer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.UnrecoverableKeyException;

import com.elrorio.inet.transfer.ListingException;
import com.elrorio.inet.transfer2.Session;
import com.elrorio.inet.transfer2.SslSessionListener;

/**
 * A {@link FileTransfer} over FTPS with explicit TLS (AUTH TLS), on the
 * project's FTPS engine {@link Session}.
 */
public class FtpsTransfer extends FtpTransfer {

    public FtpsTransfer(String host, String user, String password) {
        this(host, user, password, 21);
    }

    public FtpsTransfer(String host, String user, String password, int port) {
        super(new Session(host, user, password), port);
    }

    private Session session() {
        return (Session) getImplementation();
    }

    public void connect() throws FileTransferException {
        super.connect();
        fireEvent(new FileTransferSslEvent(this, session().getSslSession()));
    }

    /** Asks the listener about server certificates that the default trust store does not trust. */
    public void setSslSessionListener(SslSessionListener listener) {
        session().setSslSessionListener(listener);
    }

    /** The client certificate: a key store file, its password and type (for example PKCS12). */
    public void setKeyStore(String keyStorePath, String password, String keyStoreType) throws FileTransferException {
        try {
            KeyStore store = KeyStore.getInstance(keyStoreType);
            InputStream in = new FileInputStream(keyStorePath);
            try {
                store.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            setKeyStore(store, password);
        } catch (IOException e) {
            throw new FileTransferException(e.getCause() instanceof UnrecoverableKeyException
                    ? "Wrong key store password" : e.getMessage(), e);
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    /** The client certificate: the key entry of a loaded key store. */
    public void setKeyStore(KeyStore store, String password) throws FileTransferException {
        try {
            session().setKeyStore(store, password);
        } catch (ListingException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    /** The PROT level of data connections, "P" or "C", applied by {@link #applyDataProtection()}. */
    public void setDataProtection(String level) {
        session().setDataProtection(level);
    }

    /** Sends PBSZ and PROT with the level of {@link #setDataProtection(String)}. */
    public void applyDataProtection() throws FileTransferException {
        try {
            session().applyDataProtection();
        } catch (ListingException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }
}
