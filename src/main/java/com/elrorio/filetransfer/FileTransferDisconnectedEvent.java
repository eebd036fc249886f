package com.elrorio.filetransfer;

/**
 * Fired when the client has disconnected from a server.
 */
public class FileTransferDisconnectedEvent extends FileTransferEvent {

    private final String hostname;

    public FileTransferDisconnectedEvent(Object source, String hostname) {
        super(source);
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.disconnected(this);
    }
}
