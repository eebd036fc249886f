package com.elrorio.inet.file;

/**
 * A file on a remote file system.
 */
public interface RemoteFile {

    String getPath();

    FileService getFileSystem();
}
