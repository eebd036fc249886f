package com.elrorio.inet.sftp;

import com.elrorio.inet.file.FileService;
import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.ArgChecks;

/**
 * A file on an SFTP server, named by its path.
 */
public class SftpFile implements RemoteFile {

    private final String path;
    private final SftpClient client;
    private final SftpFileAttributes attributes;

    public SftpFile(String path, SftpClient client) {
        this(null, path, null, client);
    }

    /**
     * @param path the path; a relative path is taken relative to the parent's
     */
    public SftpFile(SftpFile parent, String path, SftpClient client) {
        this(parent, path, null, client);
    }

    public SftpFile(SftpFile parent, String path, SftpFileAttributes attributes, SftpClient client) {
        ArgChecks.checkNotNull(path);
        ArgChecks.checkNotNull(client);
        if (parent == null || path.startsWith("/")) {
            this.path = path;
        } else if (parent.path.endsWith("/")) {
            this.path = parent.path + path;
        } else {
            this.path = parent.path + '/' + path;
        }
        this.client = client;
        this.attributes = attributes;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * @return the attributes the file was listed with, or <tt>null</tt>
     */
    public SftpFileAttributes getAttributes() {
        return attributes;
    }

    /**
     * @return the client of the server that holds the file
     */
    public FileService getFileSystem() {
        return client;
    }

    public String toString() {
        return path;
    }
}
