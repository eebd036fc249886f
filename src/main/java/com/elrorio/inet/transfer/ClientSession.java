package com.elrorio.inet.transfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import org.apache.commons.net.PrintCommandListener;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPHTTPClient;

/**
 * An FTP client session: a control connection, a current remote and local
 * directory, and the transfers between them. Events go to the
 * {@link EventVisitor}s of {@link #getSettings(ClientSession)}.
 */
public class ClientSession {

    /** Transfer modes of {@link #getTransferMode()}. */
    public static final int AUTO = 0, BINARY = 1, ASCII = 2;

    private static final String[] TEXT_TYPES = {"txt", "htm", "html", "xml", "css", "js", "csv", "java", "c", "h",
            "ini", "cfg", "properties", "sh", "bat", "log", "php", "json", "md"};

    private final String hostname;
    private final String username;
    private final String password;
    private final Settings settings = new Settings();
    private int port = 21;
    private String account;
    private int timeout;
    private int linger;
    private int transferMode = BINARY;
    private boolean debug;
    private PrintStream debugStream = System.out;
    private String wireEncoding;
    private boolean passive = true;
    private TimeZone timeZone = TimeZone.getDefault();
    private File localDir = new File(System.getProperty("user.dir"));
    private String remoteDir;
    private String portAddress;
    private String natAddress;
    private boolean compression;
    private int connectRetries;
    private int transferRetries;
    private boolean preserveTimestamp;
    private boolean extendedPassive;
    private int dataPortStart;
    private int dataPortEnd;
    private RemoteDirectory listingParser = new DirectoryListingParser();
    private int bufferSize = 32768;
    private volatile boolean cancelled;
    private Connection2 connection;

    public ClientSession(String hostname, String username, String password) {
        this.hostname = hostname;
        this.username = username;
        this.password = password;
    }

    /** Proxy settings and listeners of a session. */
    public static class Settings {
        private String proxyHost;
        private int proxyPort;
        private String proxyUsername;
        private String proxyPassword;
        private String proxyType;
        private Collection listeners = new Vector();

        public String getProxyHost() {
            return proxyHost;
        }

        public int getProxyPort() {
            return proxyPort;
        }

        public String getProxyUsername() {
            return proxyUsername;
        }

        public String getProxyPassword() {
            return proxyPassword;
        }

        public String getProxyType() {
            return proxyType;
        }

        public Collection getListeners() {
            return listeners;
        }

        public void setListeners(Collection listeners) {
            this.listeners = listeners;
        }
    }

    public static Settings getSettings(ClientSession session) {
        return session.settings;
    }

    public void addListener(EventVisitor listener) {
        settings.listeners.add(listener);
    }

    public void removeListener(EventVisitor listener) {
        settings.listeners.remove(listener);
    }

    protected void fire(AbstractTransferEvent event) {
        Object[] listeners = settings.listeners.toArray();
        for (int i = 0; i < listeners.length; i++) {
            event.accept((EventVisitor) listeners[i]);
        }
    }

    // ---- settings

    public String getHostname() { return hostname; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public String getAccount() { return account; }
    public void setAccount(String account) { this.account = account; }
    /** Milliseconds; 0 waits for ever. */
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }
    public int getLinger() { return linger; }
    public void setLinger(int linger) { this.linger = linger; }
    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
    public PrintStream getDebugStream() { return debugStream; }
    public void setDebugStream(PrintStream debugStream) { this.debugStream = debugStream; }
    public String getWireEncoding() { return wireEncoding; }
    public void setWireEncoding(String wireEncoding) { this.wireEncoding = wireEncoding; }
    public boolean isPassive() { return passive; }
    public TimeZone getTimeZone() { return timeZone; }
    public void setTimeZone(TimeZone timeZone) { this.timeZone = timeZone; }
    public File getLocalDir() { return localDir; }
    public void setLocalDir(File localDir) { this.localDir = localDir; }
    public String getPortAddress() { return portAddress; }
    public String getNatAddress() { return natAddress; }
    public void setNatAddress(String natAddress) { this.natAddress = natAddress; }
    public boolean isCompression() { return compression; }
    public void setCompression(boolean compression) { this.compression = compression; }
    public int getConnectRetries() { return connectRetries; }
    public void setConnectRetries(int connectRetries) { this.connectRetries = connectRetries; }
    public int getTransferRetries() { return transferRetries; }
    public void setTransferRetries(int transferRetries) { this.transferRetries = transferRetries; }
    public boolean isPreserveTimestamp() { return preserveTimestamp; }
    public void setPreserveTimestamp(boolean preserveTimestamp) { this.preserveTimestamp = preserveTimestamp; }
    public RemoteDirectory getListingParser() { return listingParser; }
    public void setListingParser(RemoteDirectory listingParser) { this.listingParser = listingParser; }
    public int getDataPortStart() { return dataPortStart; }
    public int getDataPortEnd() { return dataPortEnd; }
    public int getTransferMode() { return transferMode; }
    /** Bytes read and written at a time by transfers. */
    public void setBufferSize(int bufferSize) { this.bufferSize = bufferSize > 0 ? bufferSize : 32768; }
    public boolean isAuto() { return transferMode == AUTO; }
    public boolean isCancelled() { return cancelled; }

    public void setDataPortRange(int start, int end) {
        dataPortStart = start;
        dataPortEnd = end;
    }

    /** The address sent with PORT in active mode. */
    public void setPortAddress(String address) throws UnknownHostException {
        if (address != null) {
            java.net.InetAddress.getByName(address);
        }
        portAddress = address;
    }

    public void setPassive(boolean passive) {
        this.passive = passive;
        if (isConnected()) {
            applyDataMode();
        }
    }

    /** Uses EPSV for passive transfers. */
    public void setExtendedPassive(boolean extended) {
        extendedPassive = extended;
    }

    public void setProxyHost(String host, int port) {
        settings.proxyHost = host;
        settings.proxyPort = port;
    }

    public void setProxyAuthentication(String user, String password) {
        settings.proxyUsername = user;
        settings.proxyPassword = password;
    }

    /** "HTTP" tunnels through an HTTP proxy, "SOCKS" through a SOCKS proxy. */
    public void setProxyType(String type) {
        settings.proxyType = type;
    }

    public void setBinary() throws ListingException {
        transferMode = BINARY;
        applyFileType(null);
    }

    public void setAscii() throws ListingException {
        transferMode = ASCII;
        applyFileType(null);
    }

    public void setAuto(boolean auto) {
        if (auto) {
            transferMode = AUTO;
        } else if (transferMode == AUTO) {
            transferMode = BINARY;
        }
    }

    // ---- connection

    public void connect() throws ListingException {
        cancelled = false;
        ListingException failure = null;
        for (int attempt = 0; attempt <= connectRetries; attempt++) {
            try {
                open();
                return;
            } catch (ListingException e) {
                failure = e;
                closeQuietly();
            }
        }
        throw failure;
    }

    private void open() throws ListingException {
        String type = settings.proxyType == null ? "" : settings.proxyType.toUpperCase();
        FTPClient client;
        if (settings.proxyHost != null && settings.proxyHost.length() > 0 && type.startsWith("HTTP")) {
            client = new FTPHTTPClient(settings.proxyHost, settings.proxyPort, settings.proxyUsername, settings.proxyPassword);
        } else {
            client = createClient();
            if (settings.proxyHost != null && settings.proxyHost.length() > 0 && type.startsWith("SOCKS")) {
                client.setProxy(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(settings.proxyHost, settings.proxyPort)));
            }
        }
        FTPClientConfig config = new FTPClientConfig();
        config.setServerTimeZoneId(timeZone.getID());
        client.configure(config);
        if (wireEncoding != null) {
            client.setControlEncoding(wireEncoding);
        }
        if (timeout > 0) {
            client.setConnectTimeout(timeout);
            client.setDefaultTimeout(timeout);
            client.setDataTimeout(java.time.Duration.ofMillis(timeout));
        }
        client.addProtocolCommandListener(new ProtocolCommandListener() {
            public void protocolCommandSent(ProtocolCommandEvent event) {
                fire(new CommandEvent(ClientSession.this, event.getMessage().trim()));
            }

            public void protocolReplyReceived(ProtocolCommandEvent event) {
                fire(new ResponseEvent(ClientSession.this, event.getMessage().trim()));
            }
        });
        if (debug && debugStream != null) {
            client.addProtocolCommandListener(new PrintCommandListener(new PrintWriter(debugStream, true), true));
        }
        connection = new Connection2(client);
        connection.open(hostname, port, timeout);
        try {
            if (linger > 0) {
                client.setSoLinger(true, linger);
            }
            boolean loggedIn = account == null ? client.login(username, password)
                    : client.login(username, password, account);
            if (!loggedIn) {
                throw new ListingFailureException(client.getReplyString().trim());
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
        applyDataMode();
        applyFileType(null);
        if (remoteDir != null) {
            changeDir(remoteDir);
        }
        fire(new ConnectedEvent(this, hostname));
    }

    /** The commons-net client of a new connection; a subclass speaks another variant of the protocol. */
    protected FTPClient createClient() {
        return new FTPClient();
    }

    private void applyDataMode() {
        FTPClient client = connection.client;
        client.setUseEPSVwithIPv4(extendedPassive);
        if (passive) {
            client.enterLocalPassiveMode();
            return;
        }
        client.enterLocalActiveMode();
        if (dataPortStart > 0 && dataPortEnd >= dataPortStart) {
            client.setActivePortRange(dataPortStart, dataPortEnd);
        }
        try {
            if (portAddress != null) {
                client.setActiveExternalIPAddress(portAddress);
            }
            if (natAddress != null) {
                client.setReportActiveExternalIPAddress(natAddress);
            }
        } catch (UnknownHostException e) {
            // checked when set
        }
    }

    /** Sets the TYPE for a file name (auto mode) or for the current mode. */
    private void applyFileType(String name) throws ListingException {
        if (!isConnected()) {
            return;
        }
        boolean ascii = transferMode == ASCII || (transferMode == AUTO && name != null && isText(name));
        try {
            if (!connection.client.setFileType(ascii ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE)) {
                connection.checkReply();
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
        fire(new StatusEvent(this, ascii ? "ascii" : "binary"));
    }

    private static boolean isText(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (int i = 0; i < TEXT_TYPES.length; i++) {
            if (TEXT_TYPES[i].equals(extension)) {
                return true;
            }
        }
        return false;
    }

    public boolean isConnected() {
        return connection != null && connection.client.isConnected();
    }

    public void ensureConnected() throws ListingException {
        if (!isConnected()) {
            connect();
        }
    }

    public void disconnect() {
        if (!isConnected()) {
            return;
        }
        try {
            connection.client.logout();
        } catch (IOException e) {
            // closing anyway
        }
        closeQuietly();
        fire(new DisconnectedEvent(this, hostname));
    }

    private void closeQuietly() {
        try {
            if (connection != null) {
                connection.client.disconnect();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    /** Stops the running transfer: it closes its data connection at the next block. */
    public void cancel() {
        cancelled = true;
    }

    /** Lets transfers run again after {@link #cancel()}. */
    public void clearCancel() {
        cancelled = false;
    }

    private FTPClient client() throws ListingException {
        if (!isConnected()) {
            throw new ListingException("Not connected");
        }
        return connection.client;
    }

    // ---- commands

    /** Sends a command and returns its reply; a negative reply is thrown. */
    public String issueCommand(String command) throws ListingException {
        try {
            client().sendCommand(command);
        } catch (IOException e) {
            throw new ListingException(e);
        }
        return connection.checkReply();
    }

    /** Sends a command that opens a data transfer and waits for its end. */
    public void sendCommand(String command) throws ListingException {
        try {
            int code = client().sendCommand(command);
            if (code >= 100 && code < 200) {
                connection.completeTransfer();
            } else {
                connection.checkReply();
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    /** True if the server lists the feature in its FEAT reply. */
    public boolean isOptionSet(String feature) throws ListingException {
        client();
        return connection.hasFeature(feature);
    }

    public String getDir() throws ListingException {
        return getCurrentDir();
    }

    public String getCurrentDir() throws ListingException {
        try {
            String dir = client().printWorkingDirectory();
            if (dir == null) {
                connection.checkReply();
            }
            return dir;
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    public String getRemoteDir() {
        try {
            return isConnected() ? getCurrentDir() : remoteDir;
        } catch (ListingException e) {
            return remoteDir;
        }
    }

    /** Changes the remote directory; before connecting, the directory to start in. */
    public void setRemoteDir(String dir) {
        if (!isConnected()) {
            remoteDir = dir;
            return;
        }
        try {
            changeDir(dir);
        } catch (ListingException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void setDir(String dir) throws ListingException {
        changeDir(dir);
    }

    private void changeDir(String dir) throws ListingException {
        try {
            if (!client().changeWorkingDirectory(dir)) {
                connection.checkReply();
                throw new ListingFailureException(client().getReplyString().trim());
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
        fire(new NameEvent(this, dir));
    }

    public void makeDir(String dir) throws ListingException {
        try {
            if (!client().makeDirectory(dir)) {
                throw new ListingFailureException(client().getReplyString().trim());
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    /** Creates each missing folder of a relative path and enters it. */
    public static void makeRemoteDirs(ClientSession session, String path) throws ListingException {
        StringTokenizer tokens = new StringTokenizer(path, "/\\");
        while (tokens.hasMoreTokens()) {
            String name = tokens.nextToken();
            try {
                session.changeDir(name);
            } catch (ListingFailureException e) {
                try {
                    session.makeDir(name);
                } catch (ListingFailureException made) {
                    // another worker may have made it meanwhile: the changeDir below decides
                }
                session.changeDir(name);
            }
        }
    }

    public void removeDir(String dir) throws ListingException {
        try {
            if (!client().removeDirectory(dir)) {
                throw new ListingFailureException(client().getReplyString().trim());
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    public void deleteFile(String path) throws ListingException {
        try {
            if (!client().deleteFile(path)) {
                throw new ListingFailureException(client().getReplyString().trim());
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    public void rename(String from, String to) throws ListingException {
        try {
            if (!client().rename(from, to)) {
                throw new ListingFailureException(client().getReplyString().trim());
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
        fire(new PathEvent(this, from, to));
    }

    /** The size of a remote file, or -1 if the server does not tell. */
    public long getSize(String path) throws ListingException {
        try {
            String size = client().getSize(path);
            return size == null ? -1L : Long.parseLong(size.trim());
        } catch (IOException e) {
            throw new ListingException(e);
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /** The modification time of a remote file (MDTM), or null. */
    public Date getModifiedTime(String path) throws ListingException {
        try {
            java.time.Instant time = client().mdtmInstant(path);
            return time == null ? null : new Date(time.toEpochMilli());
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    /** Sets the modification time of a remote file (MFMT); false if the server refuses. */
    public boolean setModifiedTime(String path, Date time) throws ListingException {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return client().setModificationTime(path, format.format(time));
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    /** Lists the current remote directory: an enumeration of {@link RemoteFile}. */
    public Enumeration getDirListing() throws ListingException {
        Vector files = new Vector();
        try {
            if (isOptionSet("MLST")) {
                FTPFile[] entries = client().mlistDir();
                connection.checkReply();
                for (int i = 0; i < entries.length; i++) {
                    String line = entries[i].getRawListing();
                    fire(new ListingEvent(this, line));
                    RemoteFile file = listingParser.parseLine(line);
                    if (!file.getName().equals(".") && !file.getName().equals("..")) {
                        files.add(file);
                    }
                }
            } else {
                FTPFile[] entries = client().listFiles();
                connection.checkReply();
                java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
                java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm:ss");
                for (int i = 0; i < entries.length; i++) {
                    FTPFile entry = entries[i];
                    if (entry == null || entry.getName().equals(".") || entry.getName().equals("..")) {
                        continue;
                    }
                    fire(new ListingEvent(this, entry.getRawListing()));
                    Date date = entry.getTimestamp() == null ? null : entry.getTimestamp().getTime();
                    files.add(new RemoteFile(entry.getName(), entry.getSize(), entry.getUser(), entry.getGroup(),
                            entry.getRawListing().substring(0, Math.min(10, entry.getRawListing().length())),
                            entry.getLink(), date == null ? null : day.format(date), entry.isDirectory(),
                            entry.isSymbolicLink(), date == null ? null : time.format(date), entry.getType(),
                            entry.getRawListing()));
                }
            }
        } catch (IOException e) {
            throw new ListingException(e);
        }
        fire(new EntriesEvent(this, files.elements()));
        return files.elements();
    }

    /** A folder under the local directory, created if missing. */
    public File getLocalSubdir(String path) {
        File dir = new File(localDir, path);
        dir.mkdirs();
        return dir;
    }

    // ---- transfers

    /** Uploads a file into the current remote directory, under its own name if remoteName is null. */
    public void upload(String remoteName, File file) throws ListingException {
        String name = remoteName == null ? file.getName() : remoteName;
        applyFileType(name);
        long start = System.currentTimeMillis();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            OutputStream out = client().storeFileStream(name);
            if (out == null) {
                connection.checkReply();
                throw new ListingFailureException(client().getReplyString().trim());
            }
            copy(in, out, name, file.length(), 0);
        } catch (IOException e) {
            throw new ListingException(e);
        } finally {
            com.elrorio.util.IoUtils.closeQuietly(in);
        }
        if (preserveTimestamp) {
            setModifiedTime(name, new Date(file.lastModified()));
        }
        fire(new FileEvent(this, name, username, null, file.length(), System.currentTimeMillis() - start));
    }

    /** Downloads a remote file into the local directory. */
    public void download(String name) throws ListingException {
        download(name, new File(localDir, name.substring(name.lastIndexOf('/') + 1)));
    }

    /** Downloads a remote file to a local file. */
    public void download(String name, File target) throws ListingException {
        applyFileType(name);
        long total = getSize(name);
        long start = System.currentTimeMillis();
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            InputStream in = client().retrieveFileStream(name);
            if (in == null) {
                connection.checkReply();
                throw new ListingFailureException(client().getReplyString().trim());
            }
            copy(in, out, name, total, 1);
        } catch (IOException e) {
            throw new ListingException(e);
        } finally {
            com.elrorio.util.IoUtils.closeQuietly(out);
        }
        if (preserveTimestamp) {
            Date time = getModifiedTime(name);
            if (time != null) {
                target.setLastModified(time.getTime());
            }
        }
        fire(new FileEvent(this, name, username, null, target.length(), System.currentTimeMillis() - start));
    }

    /** Copies a data stream, firing progress; closes the data side and reads the transfer's reply. */
    private void copy(InputStream in, OutputStream out, String name, long total, int direction) throws ListingException {
        boolean dataIsInput = direction == 1;
        byte[] buffer = new byte[bufferSize];
        long bytes = 0;
        try {
            int read;
            while (!cancelled && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                bytes += read;
                fire(new ProgressEvent(this, name, bytes, total, direction));
            }
        } catch (IOException e) {
            throw new ListingException(e);
        } finally {
            com.elrorio.util.IoUtils.closeQuietly(dataIsInput ? in : null);
            com.elrorio.util.IoUtils.closeQuietly(dataIsInput ? null : out);
        }
        if (cancelled) {
            try {
                connection.completeTransfer();
            } catch (ListingException e) {
                // the server reports the closed data connection
            }
            throw new ListingException("Transfer cancelled");
        }
        connection.completeTransfer();
    }

    /** Compares a local file with the server's MD5 of a remote file. */
    public boolean updateFile(File file, String remotePath) throws ListingException {
        String reply = issueCommand((isOptionSet("MD5") ? "MD5 " : "XMD5 ") + remotePath);
        String remote = reply.substring(reply.lastIndexOf(' ') + 1);
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[32768];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            byte[] sum = digest.digest();
            for (int i = 0; i < sum.length; i++) {
                hex.append(String.format("%02x", sum[i] & 0xff));
            }
            return hex.toString().equalsIgnoreCase(remote);
        } catch (Exception e) {
            throw new ListingException(e);
        }
    }

    /** A stream of a remote file from an offset; closing it ends the transfer. */
    public InputStream getInputStream(String name, long offset) throws ListingException {
        try {
            applyFileType(name);
            client().setRestartOffset(offset);
            InputStream in = client().retrieveFileStream(name);
            if (in == null) {
                connection.checkReply();
                throw new ListingFailureException(client().getReplyString().trim());
            }
            return connection.openInput(in);
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    /** A stream to a remote file, written from an offset or appended; closing it ends the transfer. */
    public OutputStream openOutputStream(String name, long offset, boolean append) throws ListingException {
        try {
            applyFileType(name);
            client().setRestartOffset(append ? 0 : offset);
            OutputStream out = append ? client().appendFileStream(name) : client().storeFileStream(name);
            if (out == null) {
                connection.checkReply();
                throw new ListingFailureException(client().getReplyString().trim());
            }
            return connection.openOutput(out);
        } catch (IOException e) {
            throw new ListingException(e);
        }
    }

    /** Connects for a stream transfer if not connected. */
    public void beginTransfer() throws ListingException {
        ensureConnected();
    }

    /** Ends a stream transfer's connection. */
    public void endTransfer() {
        disconnect();
    }

    // ---- multi-file transfers

    /**
     * Downloads remote files (absolute paths under remoteBase) into the same
     * folders under localBase, over several connections. With verify, each
     * file is compared with the server's MD5 where the server offers it.
     */
    public void downloadFiles(Vector remotePaths, String remoteBase, File localBase, int threads, boolean verify)
            throws ListingException {
        localBase.mkdirs();
        Vector groups = split(remotePaths, threads);
        Thread[] workers = new Thread[groups.size()];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new FileTransferThread(this, this, (Vector) groups.get(i), verify, remoteBase, localBase);
        }
        runAll(workers);
    }

    /**
     * Uploads local files (under localBase) into the same folders under
     * remoteBase, over several connections.
     */
    public void uploadFiles(Vector localPaths, File localBase, String remoteBase, int threads, boolean verify)
            throws ListingException {
        Vector groups = split(localPaths, threads);
        Thread[] workers = new Thread[groups.size()];
        for (int i = 0; i < workers.length; i++) {
            workers[i] = new DirectoryTransferThread(this, this, null, (Vector) groups.get(i), remoteBase, localBase, verify);
        }
        runAll(workers);
    }

    protected static Vector split(Vector items, int count) {
        Vector groups = new Vector();
        for (int i = 0; i < Math.max(1, Math.min(count, items.size())); i++) {
            groups.add(new Vector());
        }
        for (int i = 0; i < items.size(); i++) {
            ((Vector) groups.get(i % groups.size())).add(items.get(i));
        }
        return groups;
    }

    private void runAll(Thread[] workers) throws ListingException {
        for (int i = 0; i < workers.length; i++) {
            workers[i].start();
        }
        String error = null;
        for (int i = 0; i < workers.length; i++) {
            try {
                workers[i].join();
            } catch (InterruptedException e) {
                throw new ListingException(e);
            }
            if (workers[i] instanceof FileTransferThread && ((FileTransferThread) workers[i]).isFailed()) {
                error = ((FileTransferThread) workers[i]).getErrorMessage();
            }
            if (workers[i] instanceof DirectoryTransferThread && ((DirectoryTransferThread) workers[i]).isFailed()) {
                error = ((DirectoryTransferThread) workers[i]).getErrorMessage();
            }
        }
        if (error != null) {
            throw new ListingFailureException(error);
        }
    }
}
