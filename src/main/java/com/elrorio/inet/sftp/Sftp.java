package com.elrorio.inet.sftp;

import com.elrorio.inet.file.ExistsMode;
import com.elrorio.inet.file.FileAccessOptions;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.OpenMode;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpData;
import com.elrorio.inet.sftp.packets.SshFxpRead;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.packets.SshFxpWrite;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.sftp.v4.SftpClient4;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.ssh.connection.SshConnection;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * An SFTP session over SSH: connects with the SSH parameters, starts the <tt>sftp</tt> subsystem and
 * offers the file operations of a transfer, on paths taken relative to a current directory.
 * It speaks version 3; with an adaptive connection it asks for version 4 and falls back to 3.
 */
public class Sftp {

    public static final int DEFAULT_BLOCK_SIZE = 32768;
    public static final int DEFAULT_MAX_REQUESTS = 8;

    private static final Logger log = Logger.getLogger(Sftp.class.getName());

    private final SshParameters parameters;
    private final SftpConfiguration configuration;
    private SshConnection connection;
    private SftpClient3 client;
    private String currentDir;
    private String charset = "UTF-8";
    private int blockSize = DEFAULT_BLOCK_SIZE;
    private int maxRequests = DEFAULT_MAX_REQUESTS;
    private long nextId;
    private boolean fileAccessLogging = true;

    public Sftp(SshParameters parameters) {
        this(parameters, new SftpConfiguration());
    }

    public Sftp(SshParameters parameters, SftpConfiguration configuration) {
        ArgChecks.checkNotNull(parameters);
        ArgChecks.checkNotNull(configuration);
        this.parameters = parameters;
        this.configuration = configuration;
    }

    /**
     * Connects, logs in, starts the SFTP session and makes the login directory the current one.
     */
    public synchronized void connect() throws IOException {
        SshConnection ssh = new SshConnection(parameters, configuration.getSshConfiguration());
        ssh.connect();
        boolean adaptive = configuration.isUseAdaptiveConnection();
        try {
            try {
                client = open(ssh, adaptive ? SftpClient4.class : SftpClient3.class);
            } catch (BadVersionException e) {
                if (!adaptive) {
                    throw e;
                }
                client = open(ssh, SftpClient3.class);
            }
            client.setCharset(charset);
            currentDir = client.realPath(".");
        } catch (IOException e) {
            client = null;
            ssh.close();
            throw e;
        }
        connection = ssh;
    }

    private SftpClient3 open(SshConnection ssh, Class clientClass) throws IOException {
        return (SftpClient3) SftpClient.create(clientClass,
                ssh.openSubsystem("sftp", configuration.isStartSubsystemReplyNeeded()), configuration);
    }

    public synchronized void disconnect() {
        if (client != null) {
            client.close();
            client = null;
        }
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    public synchronized boolean isConnected() {
        return connection != null && connection.isConnected() && !client.isClosed();
    }

    /**
     * @return the SFTP client of the session, or <tt>null</tt> if not connected
     */
    public SftpClient getClient() {
        return client;
    }

    public SshParameters getParameters() {
        return parameters;
    }

    /**
     * Stops logging the file operations (at level INFO).
     */
    public void disableFileAccessLogging() {
        fileAccessLogging = false;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * @param blockSize the bytes one read or write request carries
     */
    public void setBlockSize(int blockSize) {
        ArgChecks.checkInRange(blockSize, 1L, 256 * 1024L, "block size");
        this.blockSize = blockSize;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    /**
     * @param maxRequests the read or write requests an upload or download keeps outstanding
     */
    public void setMaxRequests(int maxRequests) {
        ArgChecks.checkInRange(maxRequests, 1L, 1024L, "max requests");
        this.maxRequests = maxRequests;
    }

    /**
     * @param charset the charset of file names on the wire
     */
    public void setCharset(String charset) {
        ArgChecks.checkString(charset);
        this.charset = charset;
        if (client != null) {
            client.setCharset(charset);
        }
    }

    public String getDir() {
        return currentDir;
    }

    /**
     * Changes the current directory.
     * @throws SftpException if the path is no directory
     */
    public void setDir(String path) throws IOException {
        String dir = checkedClient().realPath(resolve(path));
        if (client.stat(dir).getType() != FileType.DIRECTORY) {
            throw new SftpException(dir);
        }
        currentDir = dir;
    }

    /**
     * @return the path, or the current directory and the path if the path is relative
     */
    public String resolve(String path) {
        ArgChecks.checkNotNull(path);
        if (path.startsWith("/") || currentDir == null) {
            return path;
        }
        return currentDir.endsWith("/") ? currentDir + path : currentDir + '/' + path;
    }

    /**
     * @return the entries of a directory, without "." and ".."
     */
    public SftpName[] list(String path) throws IOException {
        byte[] handle = checkedClient().opendir(resolve(path));
        List names = new ArrayList();
        try {
            for (SftpName[] batch; (batch = client.readdir(handle)) != null;) {
                for (int i = 0; i < batch.length; i++) {
                    String name = batch[i].getFileName(charset);
                    if (!name.equals(".") && !name.equals("..")) {
                        names.add(batch[i]);
                    }
                }
            }
        } finally {
            client.close(handle);
        }
        return (SftpName[]) names.toArray(new SftpName[names.size()]);
    }

    public SftpFileAttributes stat(String path) throws IOException {
        return checkedClient().stat(resolve(path));
    }

    /**
     * @return <tt>false</tt> if the server reports no such file
     */
    public boolean exists(String path) throws IOException {
        try {
            stat(path);
            return true;
        } catch (RequestException e) {
            if (e.getStatusCode() == SftpExceptionFactory.STATUS_NO_SUCH_FILE) {
                return false;
            }
            throw e;
        }
    }

    public void makeDir(String path) throws IOException {
        logAccess("mkdir", path);
        checkedClient().mkdir(resolve(path), newAttributes(FileType.DIRECTORY));
    }

    /**
     * Makes a directory and every missing directory above it.
     */
    public void makeDirs(String path) throws IOException {
        StringTokenizer names = new StringTokenizer(resolve(path), "/");
        String dir = "";
        while (names.hasMoreTokens()) {
            dir = dir + '/' + names.nextToken();
            if (!exists(dir)) {
                makeDir(dir);
            }
        }
    }

    public void deleteFile(String path) throws IOException {
        logAccess("delete", path);
        checkedClient().remove(resolve(path));
    }

    public void deleteDir(String path) throws IOException {
        logAccess("rmdir", path);
        checkedClient().rmdir(resolve(path));
    }

    public void rename(String from, String to) throws IOException {
        logAccess("rename", from + " -> " + to);
        checkedClient().rename(resolve(from), resolve(to));
    }

    /**
     * Writes the stream into a remote file, which is created or truncated.
     * @return the number of bytes written
     */
    public long upload(InputStream in, String path) throws IOException {
        ArgChecks.checkNotNull(in);
        logAccess("upload", path);
        byte[] handle = checkedClient().open(resolve(path), (FileOpenMode) OpenMode.WRITE,
                (FileAccessOptions) ExistsMode.TRUNCATE, newAttributes(FileType.REGULAR));
        long offset = 0;
        Map pending = new HashMap();
        try {
            synchronized (client) {
                try {
                    byte[] buffer = new byte[blockSize];
                    for (boolean end = false; !end || !pending.isEmpty();) {
                        while (!end && pending.size() < maxRequests) {
                            int n = readBlock(in, buffer);
                            end = n < buffer.length;
                            if (n > 0) {
                                byte[] block = new byte[n];
                                System.arraycopy(buffer, 0, block, 0, n);
                                send(new SshFxpWrite(handle, offset, block), pending);
                                offset += n;
                            }
                        }
                        if (!pending.isEmpty()) {
                            SftpPacket reply = client.receivePacket();
                            client.assertStatusOK((SftpPacket) pending.remove(Long.valueOf(reply.getId())), reply);
                        }
                    }
                } finally {
                    drain(pending);
                }
            }
        } finally {
            client.close(handle);
        }
        return offset;
    }

    private static int readBlock(InputStream in, byte[] buffer) throws IOException {
        int n = 0;
        for (int read; n < buffer.length && (read = in.read(buffer, n, buffer.length - n)) >= 0;) {
            n += read;
        }
        return n;
    }

    private void send(SftpPacket request, Map pending) throws SftpException {
        request.setId(++nextId);
        client.sendPacket(request);
        pending.put(Long.valueOf(request.getId()), request);
    }

    /**
     * Reads the replies still outstanding after a failure, so that they do not answer later requests.
     */
    private void drain(Map pending) {
        try {
            for (int i = pending.size(); i > 0; i--) {
                client.receivePacket();
            }
        } catch (SftpException e) {
            // the session is broken anyway
        }
        pending.clear();
    }

    /**
     * Copies a remote file to the stream.
     * @return the number of bytes read
     */
    public long download(String path, OutputStream out) throws IOException {
        ArgChecks.checkNotNull(out);
        logAccess("download", path);
        byte[] handle = checkedClient().open(resolve(path), (FileOpenMode) OpenMode.READ,
                (FileAccessOptions) ExistsMode.MUST_EXIST, newAttributes(FileType.REGULAR));
        long requested = 0;
        long written = 0;
        Map pending = new HashMap();
        Map received = new HashMap();
        try {
            synchronized (client) {
                try {
                    for (boolean end = false; !end || !pending.isEmpty();) {
                        while (!end && pending.size() < maxRequests) {
                            send(new SshFxpRead(handle, requested, blockSize), pending);
                            requested += blockSize;
                        }
                        SftpPacket reply = client.receivePacket();
                        SshFxpRead read = (SshFxpRead) pending.remove(Long.valueOf(reply.getId()));
                        if (reply instanceof SshFxpStatus) {
                            client.assertEofReached(read, reply);
                            end = true;
                        } else if (!(reply instanceof SshFxpData)) {
                            throw new RequestException("unexpected reply", read, reply);
                        } else {
                            byte[] data = ((SshFxpData) reply).getData();
                            if (data.length < read.getLength()) {
                                // a short read: ask for the rest of the block
                                send(new SshFxpRead(handle, read.getOffset() + data.length,
                                        read.getLength() - data.length), pending);
                            }
                            received.put(Long.valueOf(read.getOffset()), data);
                            for (byte[] next; (next = (byte[]) received.remove(Long.valueOf(written))) != null;) {
                                out.write(next);
                                written += next.length;
                            }
                        }
                    }
                } finally {
                    drain(pending);
                }
            }
        } finally {
            client.close(handle);
        }
        return written;
    }

    private SftpClient3 checkedClient() throws SftpException {
        if (client == null) {
            throw new SftpException("not connected");
        }
        return client;
    }

    private SftpFileAttributes newAttributes(FileType type) {
        if (!(client instanceof SftpClient4)) {
            return new SftpFileAttributes();
        }
        SftpFileAttributes2 attributes = new SftpFileAttributes2();
        attributes.setType(type);
        return attributes;
    }

    private void logAccess(String operation, String path) {
        if (fileAccessLogging) {
            log.info(operation + ' ' + path);
        }
    }
}
