package com.elrorio.inet.sftp.v4;

import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;

/**
 * A file on an SFTP server of version 4.
 */
public class SftpFile4 extends SftpFile {

    public SftpFile4(String path, SftpClient4 client) {
        super(path, client);
    }

    public SftpFile4(SftpFile4 parent, String path, SftpClient4 client) {
        super(parent, path, client);
    }

    public SftpFile4(SftpFile4 parent, String path, SftpFileAttributes2 attributes, SftpClient4 client) {
        super(parent, path, attributes, client);
    }
}
