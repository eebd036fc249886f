package com.elrorio.inet.file;

/**
 * A file system that hands out remote file objects.
 */
public interface FileService {

    RemoteFile getFile(String path);

    RemoteFile getFile(RemoteFile parent, String path);
}
