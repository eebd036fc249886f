package com.elrorio.filetransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URI;
import java.security.KeyStore;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A {@link FileTransfer} over WebDAV (HTTP or HTTPS) on {@link WebDavClient}. The host is a name or a URL such as
 * {@code http://host:8080/dav/}; its path is the first remote directory.
 */
public class WebDavFileTransfer extends AbstractFileTransfer {

    /** What a transfer hands on to the connections of its upload and download threads. */
    static class Settings {
        SSLContext sslContext;
        String proxyHost;
        int proxyPort;
        String proxyUser;
        String proxyPassword;
        String proxyType;
        int blockSize = 8192;
    }

    private final String hostname;
    private final String username;
    private final String password;
    private int port;
    private int timeout;
    private Settings connectionSettings = new Settings();
    private WebDavClient client;
    private String dir = "/";
    private File localBaseDir;
    private final Vector workers = new Vector();

    public WebDavFileTransfer(String host, String user, String password) {
        this.hostname = host;
        this.username = user;
        this.password = password;
    }

    private static FileTransferException wrap(IOException e) {
        return new FileTransferException(e.getMessage(), e);
    }

    public void connect() throws FileTransferException {
        URI url;
        try {
            url = URI.create(hostname.indexOf("://") < 0 ? "http://" + hostname : hostname);
        } catch (IllegalArgumentException e) {
            throw new FileTransferException("Bad host: " + hostname, e);
        }
        if (url.getHost() == null) {
            throw new FileTransferException("Bad host: " + hostname);
        }
        boolean secure = url.getScheme().equalsIgnoreCase("https") || hostname.indexOf("://") < 0
                && (connectionSettings.sslContext != null || port == 443);
        int serverPort = url.getPort() > 0 ? url.getPort() : port > 0 ? port : secure ? 443 : 80;
        URI server = URI.create((secure ? "https://" : "http://") + url.getHost() + ":" + serverPort + "/");
        client = new WebDavClient(this, server, username, password, connectionSettings, timeout);
        dir = "/";
        try {
            dir = collection(url.getPath() == null || url.getPath().length() == 0 ? "/" : url.getPath());
        } catch (FileTransferException e) {
            client = null;
            throw e;
        }
        fireEvent(new FileTransferConnectedEvent(this, hostname));
    }

    public void disconnect() throws FileTransferException {
        client = null;
        fireEvent(new FileTransferDisconnectedEvent(this, hostname));
    }

    public boolean isConnected() {
        return client != null;
    }

    private WebDavClient client() throws FileTransferException {
        if (client == null) {
            throw new FileTransferException("Not connected to " + hostname);
        }
        return client;
    }

    public String getHostname() {
        return hostname;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    /** The server port where the host names none; 0 takes 80, or 443 for HTTPS. */
    public void setPort(int port) {
        this.port = port;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Milliseconds; 0 waits for ever. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** HTTP has no passive mode. */
    public void setPassive(boolean passive) {
    }

    public void setProxyHost(String host, int port) {
        connectionSettings.proxyHost = host;
        connectionSettings.proxyPort = port;
    }

    public void setProxyAuthentication(String user, String password) {
        connectionSettings.proxyUser = user;
        connectionSettings.proxyPassword = password;
    }

    /** Kept; the proxy is an HTTP proxy. */
    public void setProxyType(String type) {
        connectionSettings.proxyType = type;
    }

    /** WebDAV paths are always UTF-8. */
    public void setWireEncoding(String encoding) {
    }

    public Object getImplementation() {
        return client;
    }

    public void setBlockTransferSize(int size) {
        if (size > 0) {
            connectionSettings.blockSize = size;
        }
    }

    /** A client certificate for HTTPS servers that ask for one. */
    public void setClientKeyStore(KeyStore store, String storePassword) throws FileTransferException {
        try {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, storePassword == null ? new char[0] : storePassword.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            connectionSettings.sslContext = context;
        } catch (Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    /** Reports a file that could not be transferred. */
    public void fireStatusEvent(FileTransferStatusEvent event) {
        fireEvent(event);
    }

    /** The absolute path of a path relative to the current directory. */
    private String resolve(String path) {
        Vector names = new Vector();
        StringTokenizer tokens = new StringTokenizer(path.startsWith("/") ? path : dir + "/" + path, "/");
        while (tokens.hasMoreTokens()) {
            String name = tokens.nextToken();
            if (name.equals("..")) {
                if (!names.isEmpty()) {
                    names.remove(names.size() - 1);
                }
            } else if (!name.equals(".")) {
                names.add(name);
            }
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            result.append('/').append(names.get(i));
        }
        return result.length() == 0 ? "/" : result.toString();
    }

    private static String slash(String path) {
        return path.endsWith("/") ? path : path + "/";
    }

    private WebDavClient.Resource resource(String path) throws FileTransferException {
        try {
            Vector found = client().propfind(path, 0);
            return found == null || found.isEmpty() ? null : (WebDavClient.Resource) found.get(0);
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    /** The absolute path of a directory, which must exist. */
    private String collection(String path) throws FileTransferException {
        String target = resolve(path);
        WebDavClient.Resource found = resource(slash(target));
        if (found == null || !found.collection) {
            throw new FileTransferException("No such directory: " + target);
        }
        return target;
    }

    public Enumeration getDirListing() throws FileTransferException {
        Vector entries = new Vector();
        try {
            Vector found = client().propfind(slash(dir), 1);
            if (found == null) {
                throw new FileTransferException("No such directory: " + dir);
            }
            for (int i = 0; i < found.size(); i++) {
                WebDavClient.Resource resource = (WebDavClient.Resource) found.get(i);
                String path = resolve(resource.path);
                if (!path.equals(dir)) {
                    entries.add(new RemoteFileEntry(path.substring(path.lastIndexOf('/') + 1), resource.size,
                            resource.date, resource.collection));
                }
            }
        } catch (IOException e) {
            throw wrap(e);
        }
        return entries.elements();
    }

    public String getDir() throws FileTransferException {
        return dir;
    }

    public void setDir(String dir) throws FileTransferException {
        this.dir = collection(dir);
        fireEvent(new FileTransferChangeDirEvent(this, this.dir));
    }

    public void makeDir(String dir) throws FileTransferException {
        try {
            client().mkcolMethod(slash(resolve(dir)));
        } catch (IOException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferCreateDirEvent(this, dir, this.dir));
    }

    /** Creates a folder and every missing folder above it; a folder that exists is left as it is. */
    public void makeDirRecursive(String dir) throws FileTransferException {
        String path = resolve(dir);
        if (path.equals("/") || exists(path)) {
            return;
        }
        makeDirRecursive(path.substring(0, path.lastIndexOf('/') + 1));
        try {
            makeDir(path);
        } catch (FileTransferException e) {
            if (!exists(path)) { // made meanwhile by another connection
                throw e;
            }
        }
    }

    public boolean exists(String path) throws FileTransferException {
        return resource(resolve(path)) != null;
    }

    public void deleteFile(String path) throws FileTransferException {
        try {
            client().deleteMethod(resolve(path));
        } catch (IOException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferDeleteFileEvent(this, path, dir));
    }

    /** Deletes a folder; WebDAV deletes a collection together with all it holds. */
    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        try {
            client().deleteMethod(slash(resolve(path)));
        } catch (IOException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferDeleteDirEvent(this, path, dir));
    }

    public void rename(String from, String to) throws FileTransferException {
        try {
            client().moveMethod(resolve(from), resolve(to));
        } catch (IOException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferRenameFileEvent(this, from, to, dir));
    }

    public Date getFileTimestamp(String path) throws FileTransferException {
        WebDavClient.Resource found = resource(resolve(path));
        if (found == null) {
            throw new FileTransferException("No such file: " + resolve(path));
        }
        return found.date;
    }

    /** Counts the bytes of a transfer into progress events and stops it on {@link #interrupt()}. */
    private class ProgressStream extends FilterInputStream {
        private final String name;
        private final String localPath;
        private final int mode;
        private final long total;
        private final String path = dir;
        private long bytes;

        ProgressStream(InputStream in, String name, String localPath, int mode, long total) {
            super(in);
            this.name = name;
            this.localPath = localPath;
            this.mode = mode;
            this.total = total;
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (interrupted()) {
                throw new IOException("Transfer of " + name + " interrupted");
            }
            int count = super.read(buffer, offset, length);
            if (count > 0) {
                bytes += count;
                fireEvent(new FileTransferProgressEvent(WebDavFileTransfer.this, name, path, localPath, mode, bytes,
                        total));
            }
            return count;
        }
    }

    public void upload(File file, String remoteName) throws FileTransferException {
        long start = System.currentTimeMillis();
        try (InputStream in = new ProgressStream(new FileInputStream(file), remoteName, file.getAbsolutePath(), 0,
                file.length())) {
            client().putMethod(resolve(remoteName), in, file.length());
        } catch (IOException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferUploadEvent(this, remoteName, dir, file.getAbsolutePath(), file.length(),
                System.currentTimeMillis() - start));
    }

    public void download(String localName, String remotePath) throws FileTransferException {
        File target = new File(getLocalDir(), localName);
        String name = remotePath.substring(remotePath.lastIndexOf('/') + 1);
        long start = System.currentTimeMillis();
        try (InputStream in = new ProgressStream(client().getMethod(resolve(remotePath)), name,
                target.getAbsolutePath(), 1, -1); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[connectionSettings.blockSize];
            for (int count; (count = in.read(buffer)) >= 0;) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            throw wrap(e);
        }
        fireEvent(new FileTransferDownloadEvent(this, name, dir, target.getAbsolutePath(), target.length(),
                System.currentTimeMillis() - start));
    }

    /**
     * Opens a stream that writes a remote file of {@code length} bytes (-1: unknown); closing it waits until the
     * server has the file.
     */
    public OutputStream getOutputStream(String remoteName, long length) throws FileTransferException {
        try {
            PipedInputStream in = new PipedInputStream(connectionSettings.blockSize);
            final WebDavStreamUploadThread thread = new WebDavStreamUploadThread(this, resolve(remoteName), in, length);
            OutputStream out = new FilterOutputStream(new PipedOutputStream(in)) {
                public void write(byte[] buffer, int offset, int count) throws IOException {
                    out.write(buffer, offset, count);
                }

                public void close() throws IOException {
                    super.close();
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    if (thread.error != null) {
                        throw new IOException(thread.error.getMessage(), thread.error);
                    }
                }
            };
            client();
            thread.start();
            return out;
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    /**
     * Uploads a local folder with all the files under it into the current remote directory, on up to
     * {@code threads} connections of their own.
     */
    public void uploadDir(File localDir, int threads) throws FileTransferException {
        Vector files = new Vector();
        listFiles(localDir, files);
        localBaseDir = localDir.getAbsoluteFile().getParentFile();
        makeDirRecursive(localDir.getName());
        Vector parts = split(files, threads);
        for (int i = 0; i < parts.size(); i++) {
            workers.add(new WebDavUploadThread(this, this, null, (Vector) parts.get(i), dir, localBaseDir));
        }
        runWorkers();
    }

    private static void listFiles(File dir, Vector files) {
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].isDirectory()) {
                listFiles(list[i], files);
            } else {
                files.add(list[i].getPath());
            }
        }
    }

    /**
     * Downloads a remote folder with all the files under it into the local directory, on up to {@code threads}
     * connections of their own.
     */
    public void downloadDir(String remoteDir, int threads) throws FileTransferException {
        String path = collection(remoteDir);
        Vector files = new Vector();
        listRemoteFiles(path, files);
        makeLocalDir(path.substring(path.lastIndexOf('/') + 1));
        String parent = resolve(path + "/..");
        Vector parts = split(files, threads);
        for (int i = 0; i < parts.size(); i++) {
            workers.add(new WebDavDownloadThread(this, this, (Vector) parts.get(i), parent, getLocalDir()));
        }
        runWorkers();
    }

    private void listRemoteFiles(String path, Vector files) throws FileTransferException {
        try {
            Vector found = client().propfind(slash(path), 1);
            for (int i = 0; found != null && i < found.size(); i++) {
                WebDavClient.Resource resource = (WebDavClient.Resource) found.get(i);
                String member = resolve(resource.path);
                if (member.equals(path)) {
                    continue;
                }
                if (resource.collection) {
                    listRemoteFiles(member, files);
                } else {
                    files.add(member);
                }
            }
        } catch (IOException e) {
            throw wrap(e);
        }
    }

    private static Vector split(Vector files, int threads) {
        Vector parts = new Vector();
        int count = Math.max(1, Math.min(threads, files.size()));
        for (int i = 0; i < count && !files.isEmpty(); i++) {
            parts.add(new Vector());
        }
        for (int i = 0; i < files.size(); i++) {
            ((Vector) parts.get(i % count)).add(files.get(i));
        }
        return parts;
    }

    /** Starts the threads in {@link #workers}, waits for them and reports the first failure. */
    private void runWorkers() throws FileTransferException {
        String error = null;
        try {
            for (int i = 0; i < workers.size(); i++) {
                ((Thread) workers.get(i)).start();
            }
            for (int i = 0; i < workers.size(); i++) {
                Thread worker = (Thread) workers.get(i);
                worker.join();
                boolean failed = worker instanceof WebDavUploadThread ? ((WebDavUploadThread) worker).isFailed()
                        : ((WebDavDownloadThread) worker).isFailed();
                if (failed && error == null) {
                    error = worker instanceof WebDavUploadThread ? ((WebDavUploadThread) worker).getErrorMessage()
                            : ((WebDavDownloadThread) worker).getErrorMessage();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            error = "interrupted";
        } finally {
            workers.clear();
        }
        if (error != null) {
            throw new FileTransferException(error);
        }
    }

    public void interrupt() {
        super.interrupt();
        Object[] running = workers.toArray();
        for (int i = 0; i < running.length; i++) {
            if (running[i] instanceof WebDavUploadThread) {
                ((WebDavUploadThread) running[i]).cancel();
            } else {
                ((WebDavDownloadThread) running[i]).cancel();
            }
        }
    }

    static void setConnectionSettings(WebDavFileTransfer transfer, Settings settings) {
        transfer.connectionSettings = settings;
    }

    static Settings connectionSettings(WebDavFileTransfer transfer) {
        return transfer.connectionSettings;
    }

    /** The local folder whose subfolders an upload thread recreates remotely. */
    static File localBaseDir(WebDavFileTransfer transfer) {
        return transfer.localBaseDir;
    }

    /** Whether a folder under the current directory is missing; the missing path is added to {@code missing}. */
    static boolean dirMissing(WebDavFileTransfer transfer, Vector missing, String dir) throws FileTransferException {
        if (transfer.exists(dir)) {
            return false;
        }
        missing.add(transfer.resolve(dir));
        return true;
    }

    /** Creates a folder under the current directory, with the folders above it, and enters it. */
    static void createAndEnterDir(WebDavFileTransfer transfer, String dir) throws FileTransferException {
        transfer.makeDirRecursive(dir);
        transfer.setDir(dir);
    }

    static WebDavClient webDavClient(WebDavFileTransfer transfer) throws FileTransferException {
        return transfer.client();
    }
}
