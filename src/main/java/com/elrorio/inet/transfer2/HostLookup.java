package com.elrorio.inet.transfer2;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

import org.apache.commons.net.ftp.FTPSClient;

/**
 * The control connection of a {@link Session}: commons-net's FTPS client,
 * which looks the host up within the connect timeout, hands the TLS session of
 * the control connection to its session for a decision, and protects the data
 * connections after the login.
 */
class HostLookup extends FTPSClient {

    private final Session owner;

    HostLookup(Session owner, boolean implicit) {
        super(implicit);
        this.owner = owner;
    }

    @Override
    public void connect(String host, int port) throws IOException {
        HostResolverThread resolver = new HostResolverThread(this, host);
        resolver.start();
        try {
            resolver.join(getConnectTimeout());
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.getMessage());
        }
        if (!HostResolverThread.isResolved(resolver)) {
            throw new UnknownHostException(host);
        }
        super.connect(HostResolverThread.getAddress(resolver), port);
    }

    @Override
    protected void _connectAction_() throws IOException {
        super._connectAction_();
        setKeepAlive(owner.isKeepAlive());
        owner.checkServer(((SSLSocket) _socket_).getSession());
    }

    @Override
    public boolean login(String username, String password) throws IOException {
        return super.login(username, password) && protect();
    }

    @Override
    public boolean login(String username, String password, String account) throws IOException {
        return super.login(username, password, account) && protect();
    }

    /** Sends PBSZ 0 and the session's PROT level. */
    boolean protect() throws IOException {
        execPBSZ(0);
        execPROT(owner.getDataProtection());
        return true;
    }

    /** Opens the data connection of a command; null if the server refuses it. */
    Socket openData(String command, String argument) throws IOException {
        return _openDataConnection_(command, argument);
    }
}
