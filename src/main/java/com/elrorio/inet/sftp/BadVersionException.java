package com.elrorio.inet.sftp;

/**
 * The server speaks another SFTP protocol version than the client.
 */
public class BadVersionException extends SftpException {

    private final int clientVersion;
    private final int serverVersion;

    public BadVersionException(int clientVersion, int serverVersion) {
        super("SFTP version " + clientVersion + " requested, server speaks " + serverVersion);
        this.clientVersion = clientVersion;
        this.serverVersion = serverVersion;
    }

    public int getClientVersion() {
        return clientVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }
}
