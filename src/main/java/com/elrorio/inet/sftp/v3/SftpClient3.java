package com.elrorio.inet.sftp.v3;

import com.elrorio.inet.file.FileAccessOptions;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpException;
import com.elrorio.inet.sftp.SftpExceptionFactory;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.packets.SshFxpOpen;
import com.elrorio.inet.sftp.packets.SshFxpRename;
import com.elrorio.inet.sftp.v3.packets.SshFxpReadlink;
import com.elrorio.inet.sftp.v3.packets.SshFxpStatus2;
import com.elrorio.inet.sftp.v3.packets.SshFxpSymlink;
import com.elrorio.inet.transport.connection.Connection;

import java.io.IOException;

/**
 * SFTP client of protocol version 3, the version OpenSSH speaks. It adds rename,
 * readlink and symlink, and status replies with a message.
 */
public class SftpClient3 extends SftpClient {

    public static final int VERSION = 3;

    /**
     * An extension OpenSSH servers announce. They read the two paths of a symlink
     * request in the reverse order of the draft.
     */
    private static final String OPENSSH_EXTENSION = "posix-rename@openssh.com";

    public SftpClient3(Connection connection, SftpConfiguration configuration) throws IOException {
        this(VERSION, connection, configuration);
        setupReader();
        initProtocol();
    }

    protected SftpClient3(int version, Connection connection, SftpConfiguration configuration) throws IOException {
        super(version, connection, configuration);
    }

    @Override
    protected void setupReader() {
        super.setupReader();
        registerPacket(101, SshFxpStatus2.class);
    }

    /**
     * Opens a file; the access (FileOpenMode) and existence (FileAccessOptions) parts
     * together give the open flags.
     * @return the handle of the open file
     */
    public byte[] open(String filename, FileOpenMode openMode, FileAccessOptions options, SftpFileAttributes attrs) throws SftpException {
        return open(new SshFxpOpen(filename, openMode, options, attrs));
    }

    /**
     * Renames a file or directory.
     * @throws SftpException if the server refuses, for example because the new path exists
     */
    public void rename(String oldPath, String newPath) throws SftpException {
        try {
            sendStatusRequest(new SshFxpRename(oldPath, newPath));
        } catch (RequestException e) {
            throw SftpExceptionFactory.getException(e, oldPath);
        }
    }

    /**
     * @return the target of the symbolic link <tt>path</tt>
     */
    public String readlink(String path) throws SftpException {
        SshFxpReadlink readlink = new SshFxpReadlink(path);
        SftpPacket reply = sendRequest(readlink);
        assertNoError(readlink, reply);
        if (!(reply instanceof SshFxpName) || ((SshFxpName) reply).getNames().length == 0) {
            throw new RequestException("unexpected reply", readlink, reply);
        }
        SftpName[] names = ((SshFxpName) reply).getNames();
        return names[0].getFileName(getCharset());
    }

    /**
     * Creates the symbolic link <tt>linkPath</tt> pointing to <tt>targetPath</tt>.
     */
    public void symlink(String linkPath, String targetPath) throws SftpException {
        if (containsExtension(OPENSSH_EXTENSION)) {
            sendStatusRequest(new SshFxpSymlink(targetPath, linkPath));
        } else {
            sendStatusRequest(new SshFxpSymlink(linkPath, targetPath));
        }
    }
}
