package com.elrorio.filetransfer;

import javax.net.ssl.SSLSession;

/**
 * Fired when the TLS handshake with the server has completed.
 */
public class FileTransferSslEvent extends FileTransferEvent {

    private final SSLSession session;

    public FileTransferSslEvent(Object source, SSLSession session) {
        super(source);
        this.session = session;
    }

    public SSLSession getSession() {
        return session;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.sslHandshakeCompleted(this);
    }
}
