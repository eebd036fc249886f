package com.elrorio.filetransfer;

import java.io.File;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import com.elrorio.inet.transfer.ClientSession;
import com.elrorio.inet.transfer.CommandEvent;
import com.elrorio.inet.transfer.ListingException;
import com.elrorio.inet.transfer.ListingFailureException;
import com.elrorio.inet.transfer.ProgressEvent;
import com.elrorio.inet.transfer.RemoteFile;
import com.elrorio.inet.transfer.ResponseEvent;
import com.elrorio.inet.transfer.TransferListenerAdapter;

/**
 * A {@link FileTransfer} over FTP, on the project's FTP engine {@link ClientSession}.
 */
public class FtpTransfer extends AbstractFileTransfer {

    private final ClientSession session;
    private boolean preserveUpload;
    private boolean preserveDownload;
    private boolean strictHost;
    private boolean tlsEnabled;
    private boolean verifyCert;
    private String transferPath;
    private String transferLocalPath;

    public FtpTransfer(String host, String user, String password) {
        this(host, user, password, 21);
    }

    public FtpTransfer(String host, String user, String password, int port) {
        this(new ClientSession(host, user, password), port);
    }

    /** A transfer over a subclass's engine. */
    protected FtpTransfer(ClientSession engine, int port) {
        session = engine;
        session.setPort(port);
        session.addListener(new TransferListenerAdapter() {
            public void onEvent(CommandEvent event) {
                fireEvent(new FileTransferCommandEvent(FtpTransfer.this, event.getCommand()));
            }

            public void onEvent(ResponseEvent event) {
                fireEvent(new FileTransferResponseEvent(FtpTransfer.this, event.getResponse()));
            }

            public void onEvent(ProgressEvent event) {
                fireEvent(new FileTransferProgressEvent(FtpTransfer.this, event.getName(), transferPath,
                        transferLocalPath, event.getDirection() == 0 ? 0 : 1, event.getBytes(), event.getTotal()));
            }
        });
    }

    private static FileTransferException wrap(ListingException e) {
        return new FileTransferException(e.getMessage(), e);
    }

    public void connect() throws FileTransferException {
        try {
            session.connect();
        } catch (ListingException e) {
            session.disconnect();
            throw wrap(e);
        }
        fireEvent(new FileTransferConnectedEvent(this, getHostname()));
    }

    public void disconnect() throws FileTransferException {
        if (!session.isConnected()) {
            return;
        }
        session.disconnect();
        fireEvent(new FileTransferDisconnectedEvent(this, getHostname()));
    }

    public boolean isConnected() {
        return session.isConnected();
    }

    public String getHostname() {
        return session.getHostname();
    }

    public String getUsername() {
        return session.getUsername();
    }

    public String getPassword() {
        return session.getPassword();
    }

    public int getPort() {
        return session.getPort();
    }

    public void setPort(int port) {
        session.setPort(port);
    }

    public int getTimeout() {
        return session.getTimeout();
    }

    /** Milliseconds; 0 waits for ever. */
    public void setTimeout(int timeout) {
        session.setTimeout(timeout);
    }

    public void setPassive(boolean passive) {
        session.setPassive(passive);
    }

    public void setProxyHost(String host, int port) {
        session.setProxyHost(host, port);
    }

    public void setProxyAuthentication(String user, String password) {
        session.setProxyAuthentication(user, password);
    }

    public void setProxyType(String type) {
        session.setProxyType(type);
    }

    public void setWireEncoding(String encoding) {
        session.setWireEncoding(encoding);
    }

    public Object getImplementation() {
        return session;
    }

    public void setBlockTransferSize(int size) {
        session.setBufferSize(size);
    }

    /** The time zone of the server's LIST dates. */
    public void setTimeZone(TimeZone zone) {
        session.setTimeZone(zone);
    }

    public void setPreserveFileUploadTimestamp(boolean preserve) {
        preserveUpload = preserve;
    }

    public void setPreserveFileDownloadTimestamp(boolean preserve) {
        preserveDownload = preserve;
    }

    /** Debug output of the control connection. */
    public void setDebug(boolean debug) {
        session.setDebug(debug);
    }

    /** Site option "strict host" (kept; plain FTP has no host check). */
    public void setStrictHost(boolean value) {
        strictHost = value;
    }

    /** Site option "TLS enabled" (kept; plain FTP does not use TLS). */
    public void setTlsEnabled(boolean value) {
        tlsEnabled = value;
    }

    /** Site option "verify certificate" (kept; plain FTP has no certificate). */
    public void setVerifyCert(boolean value) {
        verifyCert = value;
    }

    /** Extended passive mode (EPSV). */
    public void setExtendedPassive(boolean extended) {
        session.setExtendedPassive(extended);
    }

    /** Sends a raw command, for example a SITE command, to the connected server. */
    public void sendCommand(String command) throws FileTransferException {
        try {
            session.issueCommand(command);
        } catch (ListingException e) {
            throw wrap(e);
        }
    }

    public Enumeration getDirListing() throws FileTransferException {
        Vector entries = new Vector();
        try {
            Enumeration files = session.getDirListing();
            while (files.hasMoreElements()) {
                RemoteFile file = (RemoteFile) files.nextElement();
                Date date = null;
                try {
                    date = file.getDate() == null ? null : session.getListingParser().parseModifiedDate(file);
                } catch (ParseException e) {
                    // no date
                }
                entries.add(new RemoteFileEntry(file.getName(), file.getSize(), date, file.isDirectory()));
            }
        } catch (ListingException e) {
            throw wrap(e);
        }
        return entries.elements();
    }

    public String getDir() throws FileTransferException {
        try {
            return session.getCurrentDir();
        } catch (ListingException e) {
            throw wrap(e);
        }
    }

    public void setDir(String dir) throws FileTransferException {
        try {
            session.setDir(dir);
        } catch (ListingException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferChangeDirEvent(this, getDir()));
    }

    public void makeDir(String dir) throws FileTransferException {
        try {
            session.makeDir(dir);
        } catch (ListingException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferCreateDirEvent(this, dir, getDir()));
    }

    /** Creates a folder and every missing folder above it. */
    public void makeDirRecursive(String dir) throws FileTransferException {
        StringTokenizer names = new StringTokenizer(dir, "/");
        String path = dir.startsWith("/") ? "/" : "";
        while (names.hasMoreTokens()) {
            path = path + names.nextToken();
            if (!isDirectory(path)) {
                makeDir(path);
            }
            path = path + "/";
        }
    }

    private boolean isDirectory(String path) throws FileTransferException {
        try {
            String current = session.getCurrentDir();
            try {
                session.setDir(path);
            } catch (ListingFailureException e) {
                return false;
            }
            session.setDir(current);
            return true;
        } catch (ListingException e) {
            throw wrap(e);
        }
    }

    public boolean exists(String path) throws FileTransferException {
        try {
            return isDirectory(path) || session.getSize(path) >= 0;
        } catch (ListingException e) {
            throw wrap(e);
        }
    }

    public void deleteFile(String path) throws FileTransferException {
        try {
            session.deleteFile(path);
        } catch (ListingException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferDeleteFileEvent(this, path, getDir()));
    }

    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        try {
            if (recursive) {
                String current = session.getCurrentDir();
                session.setDir(path);
                try {
                    Enumeration files = session.getDirListing();
                    while (files.hasMoreElements()) {
                        RemoteFile file = (RemoteFile) files.nextElement();
                        if (file.isDirectory()) {
                            deleteDir(file.getName(), true);
                        } else {
                            deleteFile(file.getName());
                        }
                    }
                } finally {
                    session.setDir(current);
                }
            }
            session.removeDir(path);
        } catch (ListingException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferDeleteDirEvent(this, path, getDir()));
    }

    public void rename(String from, String to) throws FileTransferException {
        try {
            session.rename(from, to);
        } catch (ListingException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferRenameFileEvent(this, from, to, getDir()));
    }

    private void prepare(String localPath, boolean preserve) throws FileTransferException {
        transferPath = getDir();
        transferLocalPath = localPath;
        session.setPreserveTimestamp(preserve);
        try {
            if (getMode() == MODE_AUTO) {
                session.setAuto(true);
            } else if (getMode() == MODE_ASCII) {
                session.setAscii();
            } else {
                session.setBinary();
            }
        } catch (ListingException e) {
            throw wrap(e);
        }
    }

    public void upload(File file, String remoteName) throws FileTransferException {
        prepare(file.getAbsolutePath(), preserveUpload);
        long start = System.currentTimeMillis();
        try {
            session.upload(remoteName, file);
        } catch (ListingException e) {
            fireCutShort(remoteName, file.getAbsolutePath(), 0);
            throw wrap(e);
        }
        fireEvent(new FileTransferUploadEvent(this, remoteName, transferPath, file.getAbsolutePath(), file.length(),
                System.currentTimeMillis() - start));
    }

    public void download(String localName, String remotePath) throws FileTransferException {
        File target = new File(getLocalDir(), localName);
        prepare(target.getAbsolutePath(), preserveDownload);
        long start = System.currentTimeMillis();
        try {
            session.download(remotePath, target);
        } catch (ListingException e) {
            fireCutShort(remotePath.substring(remotePath.lastIndexOf('/') + 1), target.getAbsolutePath(), 1);
            throw wrap(e);
        }
        fireEvent(new FileTransferDownloadEvent(this, remotePath.substring(remotePath.lastIndexOf('/') + 1),
                transferPath, target.getAbsolutePath(), target.length(), System.currentTimeMillis() - start));
    }

    /**
     * A transfer that did not end: a cancelled one is reported ended (the transfer queue keeps it to
     * retry), a failed one with a status event (the queue's failed table).
     */
    private void fireCutShort(String name, String localPath, int mode) {
        if (!interrupted()) {
            fireEvent(new FileTransferStatusEvent(this, name, transferPath, localPath, mode));
        } else if (mode == 0) {
            fireEvent(new FileTransferUploadEvent(this, name, transferPath, localPath, 0, 0));
        } else {
            fireEvent(new FileTransferDownloadEvent(this, name, transferPath, localPath, 0, 0));
        }
    }

    public Date getFileTimestamp(String path) throws FileTransferException {
        try {
            return session.getModifiedTime(path);
        } catch (ListingException e) {
            throw wrap(e);
        }
    }

    public void interrupt() {
        super.interrupt();
        session.cancel();
    }

    public void reset() {
        super.reset();
        session.clearCancel();
    }
}
