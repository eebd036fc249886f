package com.elrorio.inet.sftp;

import com.elrorio.inet.file.ExistsMode;
import com.elrorio.inet.file.FileService;
import com.elrorio.inet.file.OpenMode;
import com.elrorio.inet.file.RemoteFile;
import com.elrorio.inet.transport.connection.Connection;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpAttrs;
import com.elrorio.inet.sftp.packets.SshFxpClose;
import com.elrorio.inet.sftp.packets.SshFxpData;
import com.elrorio.inet.sftp.packets.SshFxpFsetstat;
import com.elrorio.inet.sftp.packets.SshFxpFstat;
import com.elrorio.inet.sftp.packets.SshFxpHandle;
import com.elrorio.inet.sftp.packets.SshFxpInit;
import com.elrorio.inet.sftp.packets.SshFxpLstat;
import com.elrorio.inet.sftp.packets.SshFxpMkdir;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.sftp.packets.SshFxpOpen;
import com.elrorio.inet.sftp.packets.SshFxpOpendir;
import com.elrorio.inet.sftp.packets.SshFxpRead;
import com.elrorio.inet.sftp.packets.SshFxpReaddir;
import com.elrorio.inet.sftp.packets.SshFxpRealpath;
import com.elrorio.inet.sftp.packets.SshFxpRemove;
import com.elrorio.inet.sftp.packets.SshFxpRmdir;
import com.elrorio.inet.sftp.packets.SshFxpSetstat;
import com.elrorio.inet.sftp.packets.SshFxpStat;
import com.elrorio.inet.sftp.packets.SshFxpStatus;
import com.elrorio.inet.sftp.packets.SshFxpVersion;
import com.elrorio.inet.sftp.packets.SshFxpWrite;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * SFTP client implementation.
 */
public class SftpClient implements FileService {
    private static final Class[] constructorTypes = new Class[] {Connection.class, SftpConfiguration.class};
    /**
     * Currently supported SFTP protocol version.
     */
    public static final int VERSION = 1;
    protected int version = 0;
    protected Connection connection = null;
    protected PacketReader reader = null;
    protected PacketWriter writer = null;
    protected Map serverExtensions = Collections.synchronizedMap(new HashMap());
    /**
     * Specifies the character set used for string conversion.
     */
    private String charset = strings[1];
    protected final SftpConfiguration.SftpLogger logger;
    private static final String[] strings;

    static {
        strings = new String[] {
            decode(""),
            "UTF-8",
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
        };
    }

    /**
     * Decodes a stored string by XOR-ing each character with a repeating five-value key.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 19;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Creates a new SftpClient object, given a connection to a host. The
     * connection is reset and closed if the client can't be
     * created.
     * <p>
     * @param clientClass the client class to instantiate
     * @param connection the connection to the host
     * @throws SftpException if there is a problem setting up the stream classes
     *                       or initializing the protocol. The connection will
     *                       be reset and closed.
     * @see #initProtocol
     */
    public static SftpClient create(Class clientClass, Connection connection, SftpConfiguration configuration) throws SftpException {
        try {
            Object[] args = {connection, configuration};
            Constructor c = clientClass.getConstructor(constructorTypes);
            return (SftpClient)c.newInstance(args);
        } catch (InvocationTargetException e) {
            // Close the connection and re-throw
            connection.close();
            Throwable t = e.getTargetException();
            if (t instanceof BadVersionException) {
                throw (BadVersionException)t;
            } else {
                throw new SftpException(e);
            }
        } catch (Throwable e) {
            connection.close();
            throw SftpException.wrap(e);
        }
    }
    
    /**
     * Creates a new SftpClient object, given a connection to a host
     * using the VERSION of the SFTP protocol supported by this library.
     * <p>
     * @param connection the connection to the host
     * @throws IOException if there is a problem setting up the stream classes
     *                     or initializing the protocol.
     * @see #initProtocol
     */
    public SftpClient(Connection connection, SftpConfiguration configuration) throws IOException {
        this(VERSION, connection, configuration);
        setupReader();
        initProtocol();
    }

    protected SftpClient(int version, Connection connection,
                         SftpConfiguration configuration) throws IOException {
        super();
        ArgChecks.checkNotNull(connection);
        this.version = version;
        this.connection = connection;
        reader = new PacketReader(this.connection.getInputStream());
        writer = new PacketWriter(this.connection.getOutputStream());
        logger = configuration.createLogger();
        logger.started();
    }
    
    /**
     * Sets up the reader by registering packet types.
     */
    protected void setupReader() {
        registerPacket(105, SshFxpAttrs.class);
        registerPacket(103, SshFxpData.class);
        registerPacket(102, SshFxpHandle.class);
        registerPacket(104, SshFxpName.class);
        registerPacket(101, SshFxpStatus.class);
        registerPacket(2, SshFxpVersion.class);
    }

    /**
     * Registers a packet type with the reader.
     */
    public void registerPacket(int type, Class clazz) {
        reader.registerPacket(type, clazz);
    }

    /**
     * Unregisters a packet type with the reader.
     */
    public void unregisterPacket(int type) {
        reader.unregisterPacket(type);
    }

    /**
     * Checks if a packet type is known by the reader.
     */
    public boolean knowsPacket(int type) {
        return reader.knowsPacket(type);
    }

    /**
     * Sends the initialize request to the server.
     * This uses the local <tt>version</tt>.
     * <p>
     * @see SshFxpInit
     * @throws SftpException if there's an exception reading or writing to
     *                       the socket
     */
    protected void initProtocol() throws SftpException {
        // send INIT
        SshFxpInit init = new SshFxpInit(version);
        SftpPacket packet = sendRequest(init);
        // get server VERSION and extensions
        if (!(packet instanceof SshFxpVersion)) {
            close();
            throw new RequestException(strings[2], init,
                                                 packet);
        }
        SshFxpVersion fxpVersion = (SshFxpVersion) packet;
        // confirm that server OK
        assertCompatibleVersion(fxpVersion.getVersion());
        // save available extensions
        serverExtensions.putAll(fxpVersion.getExtensions());
    }

    /**
     * Asserts that the server and client have a compatible SFTP protocol
     * version. If they don't, the connection is reset/closed and an
     * exception is thrown.
     * <p>
     * @param serverVersion the server version
     * @throws BadVersionException if the client is not compatible with the server
     *                             version. The connection will be reset/closed.
     */
    protected void assertCompatibleVersion(int serverVersion) throws BadVersionException {
        if (version != serverVersion) {
            // Reset/close connection
            close();
            throw new BadVersionException(version, serverVersion);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        if (!isClosed()) {
            close();
        }
        super.finalize();
    }
    
    /**
     * Closes the SFTP client. This closes the connection to the server and
     * its associated streams and readers.
     */
    public synchronized void close() {
        if (isClosed()) {
            return;
        }
        reader.close();
        writer.close();
        connection.close();
        logger.closed();
    }
    
    /**
     * @return <tt>true</tt> if the SFTP connection is closed; <tt>false</tt>
     * otherwise
     */
    public synchronized boolean isClosed() {
        return connection.isClosed();
    }

    /**
     * @return the SFTP protocol version the client is using
     */
    public int getVersion() {
        return version;
    }

    /**
     * @return the connection the client is currently using
     */
    public Connection getConnection() {
        return connection;
    }

    /**
     * Checks if the server supports a certain extension.
     * If you need to know what the extension data is, use
     * <tt>getExtension(String name)</tt>.
     * @param name the name of the extension
     * @return <tt>true</tt> if the extension is supported; <tt>false</tt>
     * otherwise
     * @see #getExtension
     */
    public boolean containsExtension(String name) {
        return serverExtensions.containsKey(name);
    }

    /**
     * Attempts to get the extension data for a certain extension. Note that
     * the <tt>containsExtension(String name)</tt> method should be used to
     * check that an extension is supported, since this method will return
     * <tt>null</tt> if name is an unknown extension or if the extension
     * does have any data attached.
     * @param name the name of the extension
     * @return extension data if the extension was found or <tt>null</tt>
     * otherwise
     * @see #containsExtension
     */
    public byte[] getExtension(String name) {
        return (byte[])serverExtensions.get(name);
    }

    /**
     * This is an alternative implementation of <tt>getExtension(String name)</tt>
     * that returns the extension data is a string rather than an array of bytes.
     * @param name the name of the extension
     * @return extension data if the extension was found or <tt>null</tt>
     * otherwise
     * @see #getExtension
     */
    public String getStringExtension(String name) {
        byte[] bytes = getExtension(name);
        if (bytes != null) {
            return new String(bytes);
        } else {
            return null;
        }
    }

    /**
     * Gets the file object associated with the path.
     */
    @Override
    public RemoteFile getFile(String path) {
        ArgChecks.checkNotNull(path);
        return new SftpFile(path, this);
    }

    /**
     * Gets the file object associated with the path. If the path is
     * relative, it is relative to the parent path.
     */
    @Override
    public RemoteFile getFile(RemoteFile parent, String path) {
        ArgChecks.checkNotNull(parent);
        ArgChecks.checkNotNull(path);
        ArgChecks.checkArgument(parent instanceof SftpFile, strings[5]);
        return new SftpFile((SftpFile)parent, path, this);
    }

    /**
     * Gets the file object associated with the path and the file
     * attributes. If the path is relative, it is relative to the
     * parent path.
     */
    public RemoteFile getFile(RemoteFile parent, String path,
                                  SftpFileAttributes attrs) {
        ArgChecks.checkNotNull(parent);
        ArgChecks.checkNotNull(path);
        ArgChecks.checkArgument(parent instanceof SftpFile, strings[5]);
        return new SftpFile((SftpFile)parent, path,
                                          attrs, this);
    }

    /**
     * Sends a request to the server and returns the reply.
     * <p>
     * Note that this method is synchronized and sending and reading of
     * packets does not operate independently.
     * @throws SftpException if a problem occurs transmitting the request
     * or reading the response.
     * @see SftpPacket
     */
    public synchronized SftpPacket sendRequest(SftpPacket packet) throws SftpException {
        ArgChecks.checkNotNull(packet);
        sendPacket(packet);
        return receivePacket();
    }

    /**
     * Basically the same as <tt>sendRequest(SftpPacket packet)</tt> except that the
     * response packet is verified to be a status packet.
     * @throws SftpException if a problem occurs transmitting the request or reading
     * the response, or the response is not a status packet, or the status
     * code is not SshFxpStatus.STATUS_OK.
     * @see SftpPacket
     * @see #sendRequest(SftpPacket)
     */
    protected synchronized void sendStatusRequest(SftpPacket packet) throws SftpException {
        SftpPacket responsePacket = sendRequest(packet);
        assertStatusOK(packet, responsePacket);
    }

    /**
     * Sends a packet to the server.
     * @throws SftpException if an exception occurs while writing to the
     * connection.
     * @see PacketWriter#writePacket(SftpPacket, String)
     */
    protected void sendPacket(SftpPacket packet) throws SftpException {
        try {
            logger.packetSent(packet);
            writer.writePacket(packet, charset);
        } catch (Exception e) {
            logger.error(strings[0], e);
            if (!(e instanceof SftpException)) {
                e = new SftpException(e.getMessage(), e);
            }
            throw (SftpException)e;
        }
    }

    /**
     * Waits for a reply from the server.
     * @throws SftpException if an exception occurs reading the packet
     * @see #sendRequest(SftpPacket)
     */
    protected SftpPacket receivePacket() throws SftpException {
        try {
            SftpPacket packet = reader.readPacket(charset);
            logger.packetReceived(packet);
            return packet;
        } catch (IOException e) {
            logger.error(strings[6], e);
            throw new SftpException(e.getMessage(), e);
        }
    }

    /**
     * Opens a file. A byte array handle is retrieved if the call is
     * successful.
     * @param filename name of file to open
     * @param openMode open mode
     * @param exists exists mode
     * @param attrs file attributes. This parameter is used only if
     * the file is created.
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpHandle packet.
     * @see SshFxpOpen
     * @see SshFxpHandle
     * @see #open(SshFxpOpen)
     * @see OpenMode
     * @see ExistsMode
     * @see SftpFileAttributes
     */
    public byte[] open(String filename, OpenMode openMode, ExistsMode exists, SftpFileAttributes attrs) throws SftpException {
        return open(new SshFxpOpen(filename, openMode, exists, attrs));
    }

    /**
     * Opens a file. A byte array handle is retrieved if the call is
     * successful.
     * @param open <tt>open</tt> packet to send to server
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpHandle packet.
     * @see SshFxpOpen
     * @see SshFxpHandle
     */
    protected byte[] open(SshFxpOpen open) throws SftpException {
        // send request
        SftpPacket reply = sendRequest(open);
        assertNoError(open, reply);

        // parse reply
        if (!(reply instanceof SshFxpHandle)) {
            throw new RequestException(strings[2], open,
                                                 reply);
        } else {
            SshFxpHandle handle = (SshFxpHandle)reply;
            return handle.getHandle();
        }
    }

    /**
     * Closes a file.
     * @param handle the handle of the file to close
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpStatus packet.
     * @see SshFxpClose
     */
    public void close(byte[] handle) throws SftpException {
        SshFxpClose close = new SshFxpClose(handle);
        sendStatusRequest(close);
    }

    /**
     * Reads a block of bytes from a file.
     * @param handle the handle of the file to read from
     * @param offset the file offset where reading will begin
     * @param length the number of bytes to read
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is neither an
     * SshFxpStatus packet nor a <tt>SshFxpData</tt> packet.
     * @return the read data if successful; <tt>null</tt> if EOF is
     * reached
     * @see SshFxpRead
     * @see SshFxpStatus
     * @see SshFxpData
     */
    public byte[] read(byte[] handle, long offset, int length) throws SftpException {
        // send request
        SshFxpRead read = new SshFxpRead(handle, offset, length);
        SftpPacket reply = sendRequest(read);

        // handle reply
        if (reply instanceof SshFxpStatus) {
            assertEofReached(read, reply);
            return null;
        } else if (!(reply instanceof SshFxpData)) {
            throw new RequestException(strings[2], read,
                                                 reply);
        } else {
            SshFxpData dataReply = (SshFxpData)reply;
            return dataReply.getData();
        }
    }

    /**
     * Writes a block of bytes to a file.
     * @param handle the handle of the file to write to
     * @param offset the file offset where writing will begin
     * @param data the data to write
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpStatus packet.
     * @see SshFxpWrite
     * @see SshFxpStatus
     */
    public void write(byte[] handle, long offset, byte[] data) throws SftpException {
        SshFxpWrite write = new SshFxpWrite(handle, offset, data);
        sendStatusRequest(write);
    }

    /**
     * Deletes a file.
     * @throws SftpException for SFTP protocol exceptions
     */
    public void remove(String filename) throws SftpException {
        try {
            SshFxpRemove remove = new SshFxpRemove(filename);
            sendStatusRequest(remove);
        } catch (RequestException e) {
            throw SftpExceptionFactory.getException(e, filename);
        }
    }

    /**
     * Creates a new directory.
     * @param dirname path of the directory to create
     * @param attrs file attributes
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpStatus packet.
     * @see SshFxpMkdir
     */
    public void mkdir(String dirname, SftpFileAttributes attrs) throws SftpException {
        SshFxpMkdir mkdir = new SshFxpMkdir(dirname, attrs);
        sendStatusRequest(mkdir);
    }

    /**
     * Deletes an empty directory.
     * @param dirname absolute path of the directory to remove
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpStatus packet.
     */
    public void rmdir(String dirname) throws SftpException {
        SshFxpRmdir rmdir = new SshFxpRmdir(dirname);
        sendStatusRequest(rmdir);
    }

    /**
     * Opens a directory for reading. A byte array handle is
     * retrieved if the call is successful.
     * @param dirname absolute path of the directory to list
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpHandle packet.
     * @return handle of open directory
     * @see SshFxpOpendir
     * @see SshFxpHandle
     */
    public byte[] opendir(String dirname) throws SftpException {
        // send request
        SshFxpOpendir opendir = new SshFxpOpendir(dirname);
        SftpPacket reply = sendRequest(opendir);
        assertNoError(opendir, reply);

        // parse reply
        if (!(reply instanceof SshFxpHandle)) {
            throw new RequestException(strings[2], opendir,
                                                 reply);
        } else {
            SshFxpHandle handle = (SshFxpHandle)reply;
            return handle.getHandle();
        }
    }

    /**
     * Retrieves a line of a directory listing from the server.
     * Subsequent calls must use the handle returned from a previous
     * <tt>opendir</tt> call.
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is neither an
     * SshFxpStatus packet nor an SshFxpName packet.
     * @return array of <tt>SftpName</tt> objects if successful;
     * <tt>null</tt> when end of directory stream is reached
     * @see SshFxpReaddir
     */
    public SftpName[] readdir(byte[] handle) throws SftpException {
        // send request
        SshFxpReaddir readdir = new SshFxpReaddir(handle);
        SftpPacket reply = sendRequest(readdir);

        // handle reply
        if (reply instanceof SshFxpStatus) {
            assertEofReached(readdir, reply);
            return null;
        } else if (!(reply instanceof SshFxpName)) {
            throw new RequestException(strings[2], readdir,
                                                 reply);
        } else {
            SshFxpName nameReply = (SshFxpName)reply;
            return nameReply.getNames();
        }
    }


    /**
     * Retrieves file attributes for a named file.
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpAttrs packet.
     * @return file attributes if successful
     * @see #stat
     * @see #lstat
     * @see SshFxpStat
     * @see SshFxpAttrs
     */
    public SftpFileAttributes stat(String path) throws SftpException {
        // send request
        SshFxpStat stat = new SshFxpStat(path);
        return getStat(stat);
    }

    /**
     * Retrieves file attributes for a named file using an lstat request.
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpAttrs packet.
     * @return file attributes if successful
     * @see #stat
     * @see #lstat
     * @see SshFxpLstat
     * @see SshFxpAttrs
     */
    public SftpFileAttributes lstat(String path) throws SftpException {
        // send request
        SftpPacket lstat = new SshFxpLstat(path);
        return getStat(lstat);
    }

    /**
     * Retrieves file attributes for an open file identified
     * by <tt>handle</tt>.
     * @param handle handle of an open file
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpAttrs packet.
     * @return file attributes if successful
     * @see #stat
     * @see #lstat
     * @see SshFxpAttrs
     */
    public SftpFileAttributes fstat(byte[] handle) throws SftpException {
        return getStat(new SshFxpFstat(handle));
    }

    protected SftpFileAttributes getStat(SftpPacket packet) throws SftpException {
        // send request
        SftpPacket reply = sendRequest(packet);
        assertNoError(packet, reply);

        // handle reply
        if (!(reply instanceof SshFxpAttrs)) {
            throw new RequestException(strings[2], packet,
                                                 reply);
        } else {
            SshFxpAttrs attributeReply = (SshFxpAttrs)reply;
            return attributeReply.getAttrs();
        }
    }

    /**
     * Sets the file attributes for a named file.
     * @param path the path of the file
     * @param attrs file attributes to set
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpStatus packet.
     * @see SshFxpSetstat
     */
    public void setStat(String path, SftpFileAttributes attrs) throws SftpException {
        SshFxpSetstat setstat = new SshFxpSetstat(path, attrs);
        sendStatusRequest(setstat);
    }

    /**
     * Sets the file attributes for an open file.
     * @param handle file handle of open file
     * @param attrs file attributes to set
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>.
     * @throws RequestException if the server response is not an
     * SshFxpStatus packet.
     * @see #stat
     * @see #lstat
     * @see #fstat
     * @see SshFxpFsetstat
     * @see SshFxpAttrs
     */
    public void setFstat(byte[] handle, SftpFileAttributes attrs) throws SftpException {
        SshFxpFsetstat fsetstat = new SshFxpFsetstat(handle, attrs);
        sendStatusRequest(fsetstat);
    }

    /**
     * Canonicalizes a path name.
     * @param path the initial path
     * @return the canonized path
     * @throws SftpException if the server returns any error code other
     * than <tt>SshFxpStatus.STATUS_OK</tt>, or if the reply contains no names.
     * @throws RequestException if the server response is neither an
     * SshFxpStatus packet nor an SshFxpName packet.
     * @see SshFxpRealpath
     */
    public String realPath(String path) throws SftpException {
        // send request
        SshFxpRealpath realpath = new SshFxpRealpath(path);
        SftpPacket reply = sendRequest(realpath);
        assertNoError(realpath, reply);

        // parse response
        if (!(reply instanceof SshFxpName)) {
            throw new RequestException(strings[2], realpath,
                                                 reply);
        } else {
            SshFxpName nameReply = (SshFxpName)reply;
            SftpName[] names =
                nameReply.getNames();
            // verify that there is at least one name
            if (names.length == 0) {
                throw new SftpException(strings[3]);
            }
            return names[0].getFileName(charset);
        }
    }

    /**
     * Asserts that the reply is not a status packet.
     * @throws RequestException if the reply is an SshFxpStatus packet.
     */
    protected void assertNoError(SftpPacket request, SftpPacket reply) throws RequestException {
        if (!(reply instanceof SshFxpStatus)) {
            return;
        }
        SshFxpStatus status = (SshFxpStatus)reply;
        int code = status.getCode();
        throw new RequestException(strings[4] + code, request, reply);
    }

    /**
     * Asserts that the SFTP response is a status packet and the
     * SFTP status code was not an error.
     * @throws RequestException if the response code is not
     * SshFxpStatus.STATUS_OK or if the reply packet isn't an
     * SshFxpStatus packet.
     */
    protected void assertStatusOK(SftpPacket request,
                                  SftpPacket reply) throws RequestException {
        if (!(reply instanceof SshFxpStatus)) {
            throw new RequestException(strings[2], request,
                                                 reply);
        }
        SshFxpStatus status = (SshFxpStatus)reply;
        int code = status.getCode();
        if (code != 0) {
            throw new RequestException(strings[4] + code, request, reply);
        }
    }

    /**
     * Asserts that the SFTP response is a status packet with an
     * SFTP status code of SshFxpStatus.STATUS_EOF.
     * @throws RequestException if the reply packet is not an
     * SshFxpStatus packet or the response code is not SshFxpStatus.STATUS_EOF.
     */
    protected void assertEofReached(SftpPacket request, SftpPacket reply) throws RequestException {
        if (!(reply instanceof SshFxpStatus)) {
            throw new RequestException(strings[2], request, reply);
        }
        SshFxpStatus status = (SshFxpStatus)reply;
        int code = status.getCode();
        if (code != 1) {
            throw new RequestException(strings[4] + code, request, reply);
        }
    }
    
    /**
     * @return the character set currently used by the client.
     */
    public String getCharset() {
        return charset;
    }
    
    /**
     * Setter for character set used to encode strings.
     * @param charset desired charset
     */
    public void setCharset(String charset) {
        ArgChecks.checkString(charset);
        this.charset = charset;
    }

}
