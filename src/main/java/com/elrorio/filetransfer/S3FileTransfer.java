package com.elrorio.filetransfer;

import com.amazonaws.AmazonClientException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.model.Bucket;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectResult;
import com.amazonaws.services.s3.model.Region;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.elrorio.crypto.HashAlgorithms;
import com.elrorio.crypto.Hashes;
import com.elrorio.inet.s3.ObjectUpload;
import com.elrorio.inet.s3.S3Client;
import com.elrorio.inet.s3.S3Exception;
import com.elrorio.inet.s3.S3TransferListener;
import com.elrorio.inet.s3.TransferCompletedEvent;
import com.elrorio.inet.s3.TransferFailedEvent;
import com.elrorio.inet.s3.TransferProgressEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * A {@link FileTransfer} on Amazon S3 or a compatible server: the buckets are the
 * top folders, the key prefixes up to a "/" the folders under them. A remote path
 * is "/", "/bucket" or "/bucket/prefix/name".
 */
public class S3FileTransfer extends AbstractFileTransfer implements S3TransferListener {

    public static String pathSeparator = FileTransferConstants.PATH_SEPARATOR;

    /** Key suffix under which the files of a folder upload go until their ETag is checked. */
    private static final String UPLOAD_SUFFIX = ".upload";

    private static final String DEFAULT_HOST = "s3.amazonaws.com";

    private static final String AWS_DOMAIN = "amazonaws.com";

    /** What the S3 client of a transfer is made from; a folder upload hands it on. */
    static class Settings {
        ClientConfiguration configuration = new ClientConfiguration();
        String endpoint;
        boolean pathStyleAccess;
        ObjectMetadata uploadOptions;
    }

    private final String accessKey;
    private final String secretKey;
    private Settings settings = new Settings();
    private S3Client client;
    private boolean connected;
    /** The current remote directory. */
    private String dir = pathSeparator;
    private Vector listeners = new Vector();
    /** The S3 listeners put on the client when it is made. */
    private Vector systemListeners = new Vector();
    private int port;
    private int timeout;
    private int progressMode;

    public S3FileTransfer(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        systemListeners.add(this);
    }

    /** The site's auto-login flag is taken for the caller, who connects. */
    public S3FileTransfer(String accessKey, String secretKey, ClientConfiguration configuration, boolean autoLogin) {
        this(accessKey, secretKey);
        settings.configuration = configuration;
    }

    /**
     * Sends the requests to another S3 server, such as one on this machine
     * ("http://127.0.0.1:9090"), with the bucket in the path when pathStyleAccess.
     */
    public void setEndpoint(String endpoint, boolean pathStyleAccess) {
        settings.endpoint = endpoint;
        settings.pathStyleAccess = pathStyleAccess;
        if (client != null) {
            client.setEndpoint(endpoint, pathStyleAccess);
        }
    }

    /**
     * Points the transfer at a site's host and port, with the protocol of its client
     * configuration, unless the host is AWS's own or none.
     */
    public void setServer(String host, int port) {
        if (host != null && host.trim().length() > 0 && !host.trim().endsWith(AWS_DOMAIN)) {
            setEndpoint(port > 0 ? host.trim() + ":" + port : host.trim(), true);
        }
    }

    private synchronized S3Client getClient() {
        if (client == null) {
            client = new S3Client(new BasicAWSCredentials(accessKey, secretKey), settings.configuration);
            if (settings.endpoint != null) {
                client.setEndpoint(settings.endpoint, settings.pathStyleAccess);
            }
            for (int i = 0; i < systemListeners.size(); i++) {
                client.addTransferListener((S3TransferListener) systemListeners.get(i));
            }
        }
        return client;
    }

    public void connect() throws FileTransferException {
        try {
            getClient().listBuckets();
        } catch (S3Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
        connected = true;
        fireEvent(new FileTransferConnectedEvent(this, getHostname()));
    }

    public void disconnect() throws FileTransferException {
        connected = false;
        if (client != null) {
            client.getClient().shutdown();
            client = null;
        }
        fireEvent(new FileTransferDisconnectedEvent(this, getHostname()));
    }

    public boolean isConnected() {
        return connected;
    }

    public void addFileTransferListener(FileTransferListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeFileTransferListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    protected void fireEvent(FileTransferEvent event) {
        Object[] current = listeners.toArray();
        for (int i = 0; i < current.length; i++) {
            event.accept((FileTransferListener) current[i]);
        }
    }

    public String getHostname() {
        return settings.endpoint != null ? settings.endpoint : DEFAULT_HOST;
    }

    public String getUsername() {
        return accessKey;
    }

    public String getPassword() {
        return secretKey;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setPassive(boolean passive) {
    }

    public void setProxyHost(String host, int port) {
        settings.configuration.setProxyHost(host);
        settings.configuration.setProxyPort(port);
    }

    public void setProxyAuthentication(String user, String password) {
        settings.configuration.setProxyUsername(user);
        settings.configuration.setProxyPassword(password);
    }

    public void setProxyType(String type) {
    }

    public void setWireEncoding(String encoding) {
    }

    public Object getImplementation() {
        return getClient();
    }

    public ObjectMetadata getUploadOptions() {
        return settings.uploadOptions;
    }

    /** The bucket of the current directory, null at the top. */
    public String getBucket() {
        return bucketOf(dir);
    }

    /** The absolute form of a path given absolute or relative to the current directory. */
    private String resolve(String path) {
        Vector parts = new Vector();
        String full = (path.startsWith(pathSeparator) ? "" : dir + pathSeparator) + path.replace('\\', '/');
        String[] names = full.split(pathSeparator);
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals("..")) {
                if (!parts.isEmpty()) {
                    parts.remove(parts.size() - 1);
                }
            } else if (names[i].length() > 0 && !names[i].equals(".")) {
                parts.add(names[i]);
            }
        }
        return pathSeparator + String.join(pathSeparator, parts);
    }

    private static String bucketOf(String path) {
        if (path.length() <= 1) {
            return null;
        }
        int end = path.indexOf(pathSeparator, 1);
        return end < 0 ? path.substring(1) : path.substring(1, end);
    }

    /** The key of a path in its bucket, "" for the bucket itself. */
    private static String keyOf(String path) {
        int end = path.indexOf(pathSeparator, 1);
        return end < 0 ? "" : path.substring(end + 1);
    }

    private static String parentOf(String path) {
        int end = path.lastIndexOf(pathSeparator);
        return end <= 0 ? pathSeparator : path.substring(0, end);
    }

    private static String nameOf(String path) {
        return path.substring(path.lastIndexOf(pathSeparator) + 1);
    }

    private static String prefixOf(String path) {
        String key = keyOf(path);
        return key.length() == 0 ? "" : key + pathSeparator;
    }

    private boolean isDirectory(String path) throws S3Exception {
        if (path.equals(pathSeparator)) {
            return true;
        }
        List list = getClient().listObjects(bucketOf(path), prefixOf(path), 1);
        return keyOf(path).length() == 0 || !list.isEmpty();
    }

    public Enumeration getDirListing() throws FileTransferException {
        Vector entries = new Vector();
        try {
            if (dir.equals(pathSeparator)) {
                List<Bucket> buckets = getClient().listBuckets();
                for (Bucket bucket : buckets) {
                    entries.add(new RemoteFileEntry(bucket.getName(), 0, bucket.getCreationDate(), true));
                }
                return entries.elements();
            }
            String prefix = prefixOf(dir);
            Vector dirs = new Vector();
            for (S3ObjectSummary summary : getClient().listAllObjects(bucketOf(dir), prefix)) {
                String name = summary.getKey().substring(prefix.length());
                int end = name.indexOf(pathSeparator);
                if (end > 0 && !dirs.contains(name.substring(0, end))) {
                    dirs.add(name.substring(0, end));
                    entries.add(new RemoteFileEntry(name.substring(0, end), 0, summary.getLastModified(), true));
                } else if (end < 0 && name.length() > 0) {
                    entries.add(new RemoteFileEntry(name, summary.getSize(), summary.getLastModified(), false));
                }
            }
        } catch (S3Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
        return entries.elements();
    }

    public String getDir() throws FileTransferException {
        return dir;
    }

    public void setDir(String path) throws FileTransferException {
        if (!trySetDir(path)) {
            throw new FileTransferException("No such folder: " + resolve(path));
        }
        updateDir();
    }

    /** Makes the path the current directory if it is a folder; true if it is. */
    public boolean trySetDir(String path) throws FileTransferException {
        String target = resolve(path);
        try {
            if (!isDirectory(target)) {
                return false;
            }
        } catch (S3Exception e) {
            return false;
        }
        dir = target;
        return true;
    }

    /** Tells the listeners which directory is current. */
    public void updateDir() throws FileTransferException {
        fireEvent(new FileTransferChangeDirEvent(this, dir));
    }

    public void makeDir(String path) throws FileTransferException {
        String target = resolve(path);
        if (keyOf(target).length() == 0) {
            createBucket(bucketOf(target), null);
            return;
        }
        putFolder(target);
        fireEvent(new FileTransferCreateDirEvent(this, nameOf(target), parentOf(target)));
    }

    /** Puts the empty "prefix/" object that stands for a folder. */
    private void putFolder(String path) throws FileTransferException {
        try {
            getClient().getClient().putObject(bucketOf(path), prefixOf(path), "");
        } catch (AmazonClientException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void makeDirRecursive(String path) throws FileTransferException {
        String target = resolve(path);
        String made = pathSeparator + bucketOf(target);
        String[] names = keyOf(target).split(pathSeparator);
        for (int i = 0; i < names.length; i++) {
            if (names[i].length() > 0) {
                made = made + pathSeparator + names[i];
                putFolder(made);
            }
        }
        fireEvent(new FileTransferCreateDirEvent(this, nameOf(target), parentOf(target)));
    }

    /** Creates a bucket, in the region or, for null, in the client's default one. */
    public void createBucket(String name, Region region) throws FileTransferException {
        try {
            getClient().createBucket(name, region);
        } catch (S3Exception | IllegalArgumentException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
        fireEvent(new FileTransferCreateDirEvent(this, name, pathSeparator));
    }

    public boolean exists(String path) throws FileTransferException {
        String target = resolve(path);
        try {
            return (keyOf(target).length() > 0 && getClient().objectExists(bucketOf(target), keyOf(target)))
                    || isDirectory(target);
        } catch (S3Exception | AmazonClientException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void deleteFile(String path) throws FileTransferException {
        String target = resolve(path);
        try {
            getClient().deleteObject(bucketOf(target), keyOf(target));
        } catch (S3Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
        fireEvent(new FileTransferDeleteFileEvent(this, nameOf(target), parentOf(target)));
    }

    /** Deletes every object under the folder at path. */
    public void deleteContents(String path) throws FileTransferException {
        String target = resolve(path);
        deleteKeys(target);
        fireEvent(new FileTransferDeleteDirEvent(this, nameOf(target), parentOf(target)));
    }

    private void deleteKeys(String path) throws FileTransferException {
        try {
            List<S3ObjectSummary> summaries = getClient().listAllObjects(bucketOf(path), prefixOf(path));
            for (S3ObjectSummary summary : summaries) {
                getClient().deleteObject(bucketOf(path), summary.getKey());
            }
        } catch (S3Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    /** Deletes a folder (its objects too when recursive); a bucket is deleted as well. */
    public void deleteDir(String path, boolean recursive) throws FileTransferException {
        String target = resolve(path);
        try {
            if (recursive) {
                deleteKeys(target);
            } else if (keyOf(target).length() > 0) {
                getClient().deleteObject(bucketOf(target), prefixOf(target));
            }
            if (keyOf(target).length() == 0) {
                getClient().getClient().deleteBucket(bucketOf(target));
            }
        } catch (S3Exception | AmazonClientException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
        fireEvent(new FileTransferDeleteDirEvent(this, nameOf(target), parentOf(target)));
    }

    /** Moves a file or every object of a folder to another key of the same bucket. */
    public void rename(String from, String to) throws FileTransferException {
        String source = resolve(from);
        String target = resolve(to);
        String bucket = bucketOf(source);
        if (!bucket.equals(bucketOf(target)) || keyOf(source).length() == 0) {
            throw new FileTransferException("Cannot move " + source + " to " + target);
        }
        try {
            if (getClient().objectExists(bucket, keyOf(source))) {
                getClient().moveObject(bucket, keyOf(source), keyOf(target));
            } else {
                List<S3ObjectSummary> summaries = getClient().listAllObjects(bucket, prefixOf(source));
                for (S3ObjectSummary summary : summaries) {
                    getClient().moveObject(bucket, summary.getKey(),
                            prefixOf(target) + summary.getKey().substring(prefixOf(source).length()));
                }
            }
        } catch (S3Exception | AmazonClientException e) {
            throw new FileTransferException(e.getMessage(), e);
        }
        fireEvent(new FileTransferRenameFileEvent(this, from, to, dir));
    }

    /**
     * Uploads a file under the remote name, or a folder tree into the current
     * directory; each object's ETag is checked against the local MD5.
     */
    public void upload(File file, String remoteName) throws FileTransferException {
        long start = System.currentTimeMillis();
        progressMode = 0;
        String target = resolve(remoteName);
        if (file.isDirectory()) {
            S3UploadThread thread = new S3UploadThread(this, true, this, UPLOAD_SUFFIX, file);
            addTree(file, thread.getFiles());
            thread.start();
            try {
                thread.join();
            } catch (InterruptedException e) {
                throw new FileTransferException(e);
            }
            if (thread.isFailed()) {
                throw new FileTransferException(thread.getErrorMessage());
            }
        } else {
            if (keyOf(target).length() == 0) {
                throw fireFailed(new FileTransferException("Files go into a bucket: " + target), target, file.getAbsolutePath(), 0);
            }
            ObjectUpload up = new ObjectUpload(bucketOf(target), keyOf(target), file);
            up.setOptions(getUploadOptions());
            try {
                PutObjectResult result = up.execute(getClient());
                if (!result.getETag().equals(Hashes.compute(file, HashAlgorithms.md5()))) {
                    throw new FileTransferException("ETag of " + target + " differs from the MD5 of " + file);
                }
            } catch (Exception e) {
                throw fireFailed(e, target, file.getAbsolutePath(), 0);
            }
        }
        fireEvent(new FileTransferUploadEvent(this, file.getName(), target, file.getAbsolutePath(),
                file.length(), System.currentTimeMillis() - start));
    }

    private static void addTree(File file, List<File> files) {
        files.add(file);
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            addTree(children[i], files);
        }
    }

    public void download(String localName, String remotePath) throws FileTransferException {
        long start = System.currentTimeMillis();
        progressMode = 1;
        String source = resolve(remotePath);
        File local = new File(getLocalDir(), localName);
        try {
            getClient().downloadObject(bucketOf(source), keyOf(source), local.getPath());
        } catch (S3Exception e) {
            throw fireFailed(e, source, local.getAbsolutePath(), 1);
        }
        fireEvent(new FileTransferDownloadEvent(this, nameOf(source), source, local.getAbsolutePath(),
                local.length(), System.currentTimeMillis() - start));
    }

    /**
     * A transfer that did not end, reported as FtpTransfer reports it: a failed one (not a cancelled
     * one) with its reason in the log and a status event (the queue's failed table).
     */
    private FileTransferException fireFailed(Exception e, String path, String localPath, int mode) {
        FileTransferException failure = FileTransferException.wrap(e);
        if (!interrupted()) {
            fireEvent(new FileTransferResponseEvent(this, failure.getMessage()));
            fireEvent(new FileTransferStatusEvent(this, nameOf(path), path, localPath, mode));
        }
        return failure;
    }

    public Date getFileTimestamp(String path) throws FileTransferException {
        String target = resolve(path);
        try {
            return getClient().getObjectMetadata(bucketOf(target), keyOf(target)).getLastModified();
        } catch (S3Exception e) {
            throw new FileTransferException(e.getMessage(), e);
        }
    }

    public void onTransferProgress(TransferProgressEvent e) {
        fireEvent(new FileTransferProgressEvent(this, nameOf(e.getKey()), pathSeparator + e.getBucket() + pathSeparator + e.getKey(),
                e.getPath(), progressMode, e.getBytes(), e.getBytesTotal()));
    }

    public void onTransferFailed(TransferFailedEvent e) {
    }

    public void onTransferCompleted(TransferCompletedEvent e) {
    }

    // Accessors for the folder upload thread.

    static String accessKey(S3FileTransfer t) {
        return t.accessKey;
    }

    static String secretKey(S3FileTransfer t) {
        return t.secretKey;
    }

    /** The current directory, "/bucket[/prefix]". */
    static String bucketName(S3FileTransfer t) {
        return t.dir;
    }

    static void setBucketName(S3FileTransfer t, String dir) {
        t.dir = dir;
    }

    static Vector listeners(S3FileTransfer t) {
        return t.listeners;
    }

    static void setListeners(S3FileTransfer t, Vector listeners) {
        t.listeners = listeners;
    }

    static Vector systemListeners(S3FileTransfer t) {
        return t.systemListeners;
    }

    static Settings transferSettings(S3FileTransfer t) {
        return t.settings;
    }

    static void setTransferSettings(S3FileTransfer t, Settings settings) {
        t.settings = settings;
    }

    static void setLocalDirectory(S3FileTransfer t, File dir) {
        t.setLocalDir(dir);
    }

    static S3Client client(S3FileTransfer t) {
        return t.getClient();
    }

    /** The "bucket" and "key" of a local path relative to a remote directory. */
    static Properties pathProperties(S3FileTransfer t, String dir, String relativePath, boolean directory) {
        String path = t.resolve(dir + pathSeparator + relativePath);
        Properties p = new Properties();
        p.setProperty("bucket", bucketOf(path));
        p.setProperty("key", directory ? prefixOf(path) : keyOf(path));
        return p;
    }

    static String formatMessage(S3FileTransfer t, String[] parts) {
        return String.join("", parts);
    }
}
