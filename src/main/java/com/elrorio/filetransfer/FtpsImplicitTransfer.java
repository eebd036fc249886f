package com.elrorio.filetransfer;

import com.elrorio.inet.transfer2.Session;

/**
 * A {@link FileTransfer} over FTPS with implicit TLS: the connection speaks
 * TLS from its first byte.
 */
public class FtpsImplicitTransfer extends FtpsTransfer {

    public FtpsImplicitTransfer(String host, String user, String password) {
        this(host, user, password, 990);
    }

    public FtpsImplicitTransfer(String host, String user, String password, int port) {
        super(host, user, password, port);
        ((Session) getImplementation()).setImplicit(true);
    }
}
