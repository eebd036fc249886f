package com.elrorio.filetransfer;

/**
 * Fired when a reply has been received from the server.
 */
public class FileTransferResponseEvent extends FileTransferEvent {

    private final String response;

    public FileTransferResponseEvent(Object source, String response) {
        super(source);
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public void accept(FileTransferListener listener) {
        listener.responseReceived(this);
    }
}
