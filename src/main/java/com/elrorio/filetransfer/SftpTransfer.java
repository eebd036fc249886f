package com.elrorio.filetransfer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import com.elrorio.inet.file.FileType;
import com.elrorio.inet.sftp.RequestException;
import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpExceptionFactory;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.ssh.util.SshParameters;

/**
 * A {@link FileTransfer} over SFTP, on the project's SFTP session {@link Sftp}.
 * In ASCII mode uploads turn line endings into the server's line separator, downloads into the local one.
 */
public class SftpTransfer extends AbstractFileTransfer {

    private final SshParameters parameters;
    private final Sftp sftp;
    private String lineSeparator = "\n";
    private String transferPath;
    private String transferLocalPath;

    public SftpTransfer(SshParameters parameters) {
        this(parameters, new SftpConfiguration());
    }

    public SftpTransfer(SshParameters parameters, SftpConfiguration configuration) {
        this.parameters = parameters;
        sftp = new Sftp(parameters, configuration);
    }

    public void connect() throws FileTransferException {
        try {
            sftp.connect();
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferConnectedEvent(this, getHostname()));
    }

    public void disconnect() throws FileTransferException {
        if (!sftp.isConnected()) {
            return;
        }
        sftp.disconnect();
        fireEvent(new FileTransferDisconnectedEvent(this, getHostname()));
    }

    public boolean isConnected() {
        return sftp.isConnected();
    }

    public String getHostname() {
        return parameters.getSshHostname();
    }

    public String getUsername() {
        return parameters.getSshUsername();
    }

    public String getPassword() {
        return parameters.getSshPassword();
    }

    public int getPort() {
        return parameters.getSshPort();
    }

    public void setPort(int port) {
        parameters.setSshPort(port);
    }

    public int getTimeout() {
        return (int) parameters.getConnectionTimeout();
    }

    /** Milliseconds; 0 waits for ever. */
    public void setTimeout(int timeout) {
        parameters.setConnectionTimeout(timeout);
        parameters.setReadingTimeout(timeout);
    }

    /** SFTP has no passive mode. */
    public void setPassive(boolean passive) {
    }

    public void setProxyHost(String host, int port) {
        parameters.setProxyHost(host);
        parameters.setProxyPort(port);
    }

    public void setProxyAuthentication(String user, String password) {
        parameters.setProxyUserId(user);
        parameters.setProxyPassword(password);
    }

    public void setProxyType(String type) {
        parameters.setProxyType(type);
    }

    public void setWireEncoding(String encoding) {
        if (encoding != null && encoding.length() > 0) {
            sftp.setCharset(encoding);
        }
    }

    public Object getImplementation() {
        return sftp;
    }

    /** The bytes one read or write request carries. */
    public void setBlockSize(int size) {
        sftp.setBlockSize(size);
    }

    /** The read or write requests a transfer keeps outstanding. */
    public void setMaxRequests(int requests) {
        sftp.setMaxRequests(requests);
    }

    /** The server's line separator ("\n", "\r\n" or "\r") for ASCII transfers. */
    public void setLineSeparator(String separator) {
        lineSeparator = separator;
    }

    /** Tells whether a remote directory exists. */
    public boolean directoryExists(String path) throws FileTransferException {
        try {
            return sftp.stat(path).getType() == FileType.DIRECTORY;
        } catch (RequestException e) {
            if (e.getStatusCode() == SftpExceptionFactory.STATUS_NO_SUCH_FILE) {
                return false;
            }
            throw FileTransferException.wrap(e);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public Enumeration getDirListing() throws FileTransferException {
        Vector entries = new Vector();
        try {
            SftpName[] names = sftp.list(".");
            for (int i = 0; i < names.length; i++) {
                String name = names[i].getFileName(sftp.getClient().getCharset());
                SftpFileAttributes attrs = names[i].getAttrs();
                boolean directory = attrs.getType() == FileType.DIRECTORY
                        || (attrs.getType() == FileType.SYMLINK && directoryExists(name));
                Date date = attrs.getModifiedTime() == 0 ? null : new Date(attrs.getModifiedTime() * 1000L);
                entries.add(new RemoteFileEntry(name, attrs.getSize(), date, directory));
            }
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        return entries.elements();
    }

    public String getDir() throws FileTransferException {
        return sftp.getDir();
    }

    public void setDir(String dir) throws FileTransferException {
        try {
            sftp.setDir(dir);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferChangeDirEvent(this, getDir()));
    }

    public void makeDir(String dir) throws FileTransferException {
        try {
            sftp.makeDir(dir);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferCreateDirEvent(this, dir, getDir()));
    }

    /** Creates a folder and every missing folder above it. */
    public void makeDirRecursive(String dir) throws FileTransferException {
        try {
            sftp.makeDirs(dir);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferCreateDirEvent(this, dir, getDir()));
    }

    public boolean exists(String path) throws FileTransferException {
        try {
            return sftp.exists(path);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    public void deleteFile(String path) throws FileTransferException {
        try {
            sftp.deleteFile(path);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferDeleteFileEvent(this, path, getDir()));
    }

    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        try {
            if (recursive) {
                String dir = sftp.resolve(path);
                SftpName[] names = sftp.list(dir);
                for (int i = 0; i < names.length; i++) {
                    String child = dir + '/' + names[i].getFileName(sftp.getClient().getCharset());
                    if (names[i].getAttrs().getType() == FileType.DIRECTORY) {
                        deleteDir(child, true);
                    } else {
                        deleteFile(child);
                    }
                }
            }
            sftp.deleteDir(path);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferDeleteDirEvent(this, path, getDir()));
    }

    public void rename(String from, String to) throws FileTransferException {
        try {
            sftp.rename(from, to);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferRenameFileEvent(this, from, to, getDir()));
    }

    public void upload(File file, String remoteName) throws FileTransferException {
        transferPath = getDir();
        transferLocalPath = file.getAbsolutePath();
        long start = System.currentTimeMillis();
        long size;
        try {
            InputStream in = new FileInputStream(file);
            try {
                if (getMode() == MODE_ASCII) {
                    ByteArrayOutputStream text = new ByteArrayOutputStream();
                    copy(in, new LineEndingOutputStream(text, lineSeparator));
                    in.close();
                    in = new ByteArrayInputStream(text.toByteArray());
                }
                size = sftp.upload(new ProgressInputStream(in, remoteName, file.length()), remoteName);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferUploadEvent(this, remoteName, transferPath, transferLocalPath, size,
                System.currentTimeMillis() - start));
    }

    public void download(String localName, String remotePath) throws FileTransferException {
        File target = new File(getLocalDir(), localName);
        String name = remotePath.substring(remotePath.lastIndexOf('/') + 1);
        transferPath = getDir();
        transferLocalPath = target.getAbsolutePath();
        long start = System.currentTimeMillis();
        try {
            long total = sftp.stat(remotePath).getSize();
            OutputStream out = new FileOutputStream(target);
            try {
                if (getMode() == MODE_ASCII) {
                    out = new LineEndingOutputStream(out, System.getProperty("line.separator"));
                }
                sftp.download(remotePath, new ProgressOutputStream(out, name, total));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
        fireEvent(new FileTransferDownloadEvent(this, name, transferPath, transferLocalPath, target.length(),
                System.currentTimeMillis() - start));
    }

    public Date getFileTimestamp(String path) throws FileTransferException {
        try {
            return new Date(sftp.stat(path).getModifiedTime() * 1000L);
        } catch (IOException e) {
            throw FileTransferException.wrap(e);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0;) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }

    private void checkInterrupted() throws InterruptedIOException {
        if (interrupted()) {
            throw new InterruptedIOException("transfer cancelled");
        }
    }

    /** Counts what an upload reads, fires progress events and stops on interrupt. */
    private class ProgressInputStream extends FilterInputStream {

        private final String name;
        private final long total;
        private long bytes;

        ProgressInputStream(InputStream in, String name, long total) {
            super(in);
            this.name = name;
            this.total = total;
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            checkInterrupted();
            int n = super.read(buffer, offset, length);
            if (n > 0) {
                bytes += n;
                fireEvent(new FileTransferProgressEvent(SftpTransfer.this, name, transferPath, transferLocalPath, 0,
                        bytes, total));
            }
            return n;
        }
    }

    /** Counts what a download writes, fires progress events and stops on interrupt. */
    private class ProgressOutputStream extends FilterOutputStream {

        private final String name;
        private final long total;
        private long bytes;

        ProgressOutputStream(OutputStream out, String name, long total) {
            super(out);
            this.name = name;
            this.total = total;
        }

        public void write(byte[] buffer, int offset, int length) throws IOException {
            checkInterrupted();
            out.write(buffer, offset, length);
            bytes += length;
            fireEvent(new FileTransferProgressEvent(SftpTransfer.this, name, transferPath, transferLocalPath, 1,
                    bytes, total));
        }
    }

    /** Writes every line ending ("\r\n", "\n" or "\r") as the given separator. */
    private static class LineEndingOutputStream extends FilterOutputStream {

        private final byte[] separator;
        private boolean afterCr;

        LineEndingOutputStream(OutputStream out, String separator) {
            super(out);
            this.separator = separator.getBytes();
        }

        public void write(int b) throws IOException {
            if (b == '\n' && afterCr) {
                afterCr = false;
                return;
            }
            afterCr = b == '\r';
            if (b == '\r' || b == '\n') {
                out.write(separator);
            } else {
                out.write(b);
            }
        }
    }
}
