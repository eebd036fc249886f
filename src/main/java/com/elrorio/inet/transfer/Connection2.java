package com.elrorio.inet.transfer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPClient;

/**
 * The control connection of a {@link ClientSession}; commons-net does the wire work.
 */
class Connection2 {

    final FTPClient client;
    private Vector features;

    Connection2(FTPClient client) {
        this.client = client;
    }

    /** Resolves the host within the timeout, then opens the control connection. */
    void open(String host, int port, int timeout) throws ListingException {
        HostResolverThread resolver = new HostResolverThread(this, host);
        resolver.start();
        try {
            resolver.join(Math.max(timeout, 0));
        } catch (InterruptedException e) {
            throw new ListingException(e);
        }
        if (!HostResolverThread.isResolved(resolver)) {
            throw new ListingException("Unknown host " + host);
        }
        try {
            client.connect(HostResolverThread.getAddress(resolver), port);
        } catch (IOException e) {
            throw new ListingException(e);
        }
        checkReply();
    }

    /** Throws the server's reply unless it is positive. */
    String checkReply() throws ListingException {
        String reply = client.getReplyString() == null ? "" : client.getReplyString().trim();
        if (client.getReplyCode() >= 400) {
            throw new ListingFailureException(reply);
        }
        return reply;
    }

    /** Reads the final reply of a data transfer. */
    void completeTransfer() throws ListingException {
        try {
            if (!client.completePendingCommand()) {
                throw new ListingFailureException(client.getReplyString().trim());
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    /** The features the server lists in its FEAT reply. */
    boolean hasFeature(String name) throws ListingException {
        if (features == null) {
            features = new Vector();
            try {
                client.features();
            } catch (IOException e) {
                throw new ListingException(e);
            }
            String[] lines = client.getReplyStrings();
            for (int i = 1; lines != null && i < lines.length - 1; i++) {
                String line = lines[i].trim();
                int space = line.indexOf(' ');
                features.add(space < 0 ? new ParsedLine(this, line, "")
                        : new ParsedLine(this, line.substring(0, space), line.substring(space + 1)));
            }
        }
        for (int i = 0; i < features.size(); i++) {
            if (((ParsedLine) features.get(i)).getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    InputStream openInput(InputStream stream) throws ListingException {
        return new SessionInputStream(this, new DataChannel(stream, null));
    }

    OutputStream openOutput(OutputStream stream) throws ListingException {
        return new SessionOutputStream(this, new DataChannel(null, stream));
    }

    /** One data transfer of the control connection, opened by it. */
    private static final class DataChannel implements Connection {

        private InputStream input;
        private OutputStream output;

        DataChannel(InputStream input, OutputStream output) {
            this.input = input;
            this.output = output;
        }

        public void setLimits(int downloadLimit, int uploadLimit, int numberOfConnections) {
        }

        public void setRetries(int connectionRetries, int transferRetries) {
        }

        public void openFile(String remoteFileName, int currentProgress, int encoding, int fileType, boolean append)
                throws ListingException {
            throw new ListingException("The session opens its data channels");
        }

        public void connect(String host, int port, int timeout, boolean passive, int keepAliveInterval, String username,
                int messageCount, String password, String commandString, String filePath) throws ListingException {
            throw new ListingException("The session opens its data channels");
        }

        public void close() {
            input = null;
            output = null;
        }

        public boolean isConnected() {
            return input != null || output != null;
        }

        public InputStream getInputStream() {
            return input;
        }

        public OutputStream getOutputStream() {
            return output;
        }

        public String getStatus() {
            return isConnected() ? "open" : "closed";
        }

        public void setPassive(boolean isPassive) {
        }

        public void setMode(int mode) {
        }

        public void setBufferSize(int size) {
        }
    }
}
