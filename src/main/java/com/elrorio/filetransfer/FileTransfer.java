package com.elrorio.filetransfer;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;

/**
 * A remote file system session: a current remote directory, a current local
 * directory and the operations between them. Every operation fires
 * {@link FileTransferListener} events.
 */
public interface FileTransfer {

    /** Transfer mode: chosen from the file name. */
    int MODE_AUTO = 0;
    /** Transfer mode: text. */
    int MODE_ASCII = 1;
    /** Transfer mode: binary. */
    int MODE_BINARY = 2;

    void connect() throws FileTransferException;

    void disconnect() throws FileTransferException;

    boolean isConnected();

    void addFileTransferListener(FileTransferListener listener);

    void removeFileTransferListener(FileTransferListener listener);

    String getHostname();

    String getUsername();

    String getPassword();

    int getPort();

    void setPort(int port);

    int getTimeout();

    void setTimeout(int timeout);

    void setPassive(boolean passive);

    void setProxyHost(String host, int port);

    void setProxyAuthentication(String user, String password);

    void setProxyType(String type);

    void setWireEncoding(String encoding);

    /** The protocol client under this transfer. */
    Object getImplementation();

    /** Lists the current remote directory: an enumeration of {@link RemoteFileEntry}. */
    Enumeration getDirListing() throws FileTransferException;

    String getDir() throws FileTransferException;

    void setDir(String dir) throws FileTransferException;

    void makeDir(String dir) throws FileTransferException;

    void makeDirRecursive(String dir) throws FileTransferException;

    boolean exists(String path) throws FileTransferException;

    void deleteFile(String path) throws FileTransferException;

    void deleteDir(String path, boolean recursive) throws FileTransferException;

    void rename(String from, String to) throws FileTransferException;

    File getLocalDir();

    void setLocalDir(File dir);

    /** Lists the current local directory: an enumeration of {@link File}. */
    Enumeration getLocalDirListing();

    /** Creates a directory under the local directory and returns it. */
    File makeLocalDir(String name);

    /** Uploads a local file into the current remote directory under a new name. */
    void upload(File file, String remoteName) throws FileTransferException;

    /** Uploads a file of the local directory into the current remote directory. */
    void upload(String localName, String remoteName) throws FileTransferException;

    /** Downloads a remote file into the local directory. */
    void download(String remoteName) throws FileTransferException;

    /** Downloads a remote file to a file of the local directory. */
    void download(String localName, String remotePath) throws FileTransferException;

    Date getFileTimestamp(String path) throws FileTransferException;

    void setAscii();

    void setBinary();

    void setAuto(boolean auto);

    /** One of MODE_AUTO, MODE_ASCII, MODE_BINARY. */
    int getMode();

    /** Clears the interrupted state before a new transfer. */
    void reset();

    /** Cancels the running transfer. */
    void interrupt();

    /** True after {@link #interrupt()} until {@link #reset()}. */
    boolean interrupted();
}
