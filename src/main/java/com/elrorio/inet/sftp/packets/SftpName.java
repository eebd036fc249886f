package com.elrorio.inet.sftp.packets;

import com.elrorio.util.ArgChecks;

import java.nio.charset.Charset;

/**
 * One entry of a NAME reply: the file name, the long (ls -l style) name and the attributes.
 * The names are kept as sent and decoded with the charset asked for.
 */
public class SftpName {

    private final byte[] fileName;
    private final byte[] longName;
    private final SftpFileAttributes attrs;

    public SftpName(byte[] fileName, byte[] longName, SftpFileAttributes attrs) {
        ArgChecks.checkNotNull(fileName);
        ArgChecks.checkNotNull(longName);
        ArgChecks.checkNotNull(attrs);
        this.fileName = fileName;
        this.longName = longName;
        this.attrs = attrs;
    }

    public byte[] getFileName() {
        return (byte[]) fileName.clone();
    }

    public String getFileName(String charset) {
        return new String(fileName, Charset.forName(charset));
    }

    public String getLongName(String charset) {
        return new String(longName, Charset.forName(charset));
    }

    public SftpFileAttributes getAttrs() {
        return attrs;
    }

    public String toString() {
        return new String(longName, Charset.forName("UTF-8"));
    }
}
