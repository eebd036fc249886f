package com.elrorio.inet.ssh.transport;

import com.elrorio.inet.connection.ConnectionParameters;
import com.elrorio.inet.ssh.transport.kex.DHKeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchange;
import com.elrorio.inet.ssh.transport.kex.KeyExchangeException;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.transport.messages.SshMsgDebug;
import com.elrorio.inet.ssh.transport.messages.SshMsgDisconnect;
import com.elrorio.inet.ssh.transport.messages.SshMsgIgnore;
import com.elrorio.inet.ssh.transport.messages.SshMsgKexInit;
import com.elrorio.inet.ssh.transport.messages.SshMsgNewKeys;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceAccept;
import com.elrorio.inet.ssh.transport.messages.SshMsgServiceRequest;
import com.elrorio.inet.ssh.transport.messages.SshMsgUnimplemented;
import com.elrorio.inet.ssh.transport.messages.SshMsgUnknown;
import com.elrorio.inet.ssh.transport.messages.TransportDispatchable;
import com.elrorio.inet.ssh.transport.messages.TransportMessageDispatcher;
import com.elrorio.inet.ssh.types.SshNameList;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.util.ArgChecks;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The client side of the SSH transport layer (RFC 4253): identification exchange, binary packets with padding,
 * cipher, MAC and sequence numbers, key exchange and re-exchange.
 */
public class Transport implements TransportMessageDispatcher {

    public static final String CLIENT_VERSION = "SSH-2.0-elrorio_1.0";
    private static final String KEX_ALGORITHMS = "diffie-hellman-group14-sha256," + DHKeyExchange.ALGORITHM;
    private static final String HOST_KEY_ALGORITHMS = "rsa-sha2-512,rsa-sha2-256,ecdsa-sha2-nistp256,ecdsa-sha2-nistp384,"
            + "ecdsa-sha2-nistp521,ssh-rsa,ssh-dss";
    private static final String CIPHERS = "aes128-ctr,aes192-ctr,aes256-ctr";
    private static final String MACS = "hmac-sha2-256,hmac-sha2-512,hmac-sha1";
    private static final int MAX_PACKET_LENGTH = 256 * 1024;

    private final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    private final HostKeyVerifier hostKeyVerifier;
    private final Map<Integer, Class> messageClasses = new HashMap<Integer, Class>();
    private final SecureRandom random = new SecureRandom();
    private final Object writeLock = new Object();
    private String serverVersion;
    private AlgorithmSuite currentSuite;
    private byte[] sessionId;
    private volatile Thread kexThread;
    private Crypt outCrypt;
    private Crypt inCrypt;
    private int outSequence;
    private int inSequence;
    private volatile boolean closed;

    /**
     * Constructs a Transport over a connected socket.
     * @param socket The socket.
     * @param hostKeyVerifier Decides on the host key of the server.
     * @throws IOException A problem occurs.
     */
    public Transport(Socket socket, HostKeyVerifier hostKeyVerifier) throws IOException {
        ArgChecks.notNull(socket);
        ArgChecks.notNull(hostKeyVerifier);
        this.socket = socket;
        this.hostKeyVerifier = hostKeyVerifier;
        in = new BufferedInputStream(socket.getInputStream(), 65536);
        out = new BufferedOutputStream(socket.getOutputStream(), 65536);
        registerMessage(SshMsgDisconnect.TYPE, SshMsgDisconnect.class);
        registerMessage(SshMsgIgnore.TYPE, SshMsgIgnore.class);
        registerMessage(SshMsgUnimplemented.TYPE, SshMsgUnimplemented.class);
        registerMessage(SshMsgDebug.TYPE, SshMsgDebug.class);
        registerMessage(SshMsgServiceRequest.TYPE, SshMsgServiceRequest.class);
        registerMessage(SshMsgServiceAccept.TYPE, SshMsgServiceAccept.class);
        registerMessage(SshMsgKexInit.TYPE, SshMsgKexInit.class);
        registerMessage(SshMsgNewKeys.TYPE, SshMsgNewKeys.class);
    }

    /**
     * Opens a socket as the parameters say (timeouts, socket options, SOCKS or HTTP proxy) and runs the
     * identification and key exchange over it.
     * @param parameters The connection parameters.
     * @param hostKeyVerifier Decides on the host key of the server.
     * @return The Transport, ready for a service request.
     * @throws IOException A problem occurs, or the host key is refused.
     */
    public static Transport connect(ConnectionParameters parameters, HostKeyVerifier hostKeyVerifier)
            throws IOException {
        Socket socket = openSocket(parameters);
        Transport transport;
        try {
            transport = new Transport(socket, hostKeyVerifier);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        try {
            transport.start();
        } catch (IOException e) {
            transport.close();
            throw e;
        }
        return transport;
    }

    private static Socket openSocket(ConnectionParameters parameters) throws IOException {
        String proxyType = parameters.getProxyType();
        String proxyHost = parameters.getProxyHost();
        boolean proxied = proxyType != null && proxyHost != null && proxyHost.trim().length() > 0;
        boolean socks = proxied && proxyType.toUpperCase().startsWith("SOCKS");
        boolean http = proxied && proxyType.toUpperCase().startsWith("HTTP");
        Socket socket = socks ? new Socket(new Proxy(Proxy.Type.SOCKS,
                new InetSocketAddress(proxyHost, parameters.getProxyPort()))) : new Socket();
        try {
            socket.setTcpNoDelay(parameters.getTcpNoDelay());
            socket.setTrafficClass(parameters.getTrafficClass());
            if (parameters.getReceiveBufferSize() != null)
                socket.setReceiveBufferSize(parameters.getReceiveBufferSize().intValue());
            if (parameters.getSendBufferSize() != null)
                socket.setSendBufferSize(parameters.getSendBufferSize().intValue());
            int timeout = (int) parameters.getConnectionTimeout();
            if (http)
                socket.connect(new InetSocketAddress(proxyHost, parameters.getProxyPort()), timeout);
            else
                socket.connect(new InetSocketAddress(parameters.getHostname(), parameters.getPort()), timeout);
            socket.setSoTimeout((int) parameters.getReadingTimeout());
            if (http)
                openTunnel(socket, parameters);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    // Asks an HTTP proxy for a tunnel to the SSH server (CONNECT), with basic authentication when a user is set.
    private static void openTunnel(Socket socket, ConnectionParameters parameters) throws IOException {
        String target = parameters.getHostname() + ":" + parameters.getPort();
        StringBuilder request = new StringBuilder("CONNECT " + target + " HTTP/1.0\r\nHost: " + target + "\r\n");
        String user = parameters.getProxyUserId();
        if (user != null && user.length() > 0) {
            String password = parameters.getProxyPassword() == null ? "" : parameters.getProxyPassword();
            request.append("Proxy-Authorization: Basic ")
                    .append(Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")))
                    .append("\r\n");
        }
        request.append("\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(request.toString().getBytes("ISO-8859-1"));
        out.flush();
        InputStream in = socket.getInputStream();
        String status = readLine(in);
        String[] words = status == null ? new String[0] : status.split(" ");
        if (words.length < 2 || !words[1].equals("200"))
            throw new TransportException("The proxy refused the tunnel: " + status);
        for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in))
            ;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0)
                return line.size() == 0 ? null : line.toString("ISO-8859-1");
            if (c != '\r' && line.size() < 8192)
                line.write(c);
        }
        return line.toString("ISO-8859-1");
    }

    /**
     * Exchanges the identification strings and runs the first key exchange.
     * @throws IOException A problem occurs, or the host key is refused.
     */
    public void start() throws IOException {
        out.write((CLIENT_VERSION + "\r\n").getBytes("US-ASCII"));
        out.flush();
        String line;
        do {
            line = readLine(in);
            if (line == null)
                throw new TransportException("The server closed the connection");
        } while (!line.startsWith("SSH-"));
        if (!line.startsWith("SSH-2.0-") && !line.startsWith("SSH-1.99-"))
            throw new TransportException("Unsupported protocol version: " + line);
        serverVersion = line;
        runKeyExchange(null);
    }

    private void runKeyExchange(SshMsgKexInit serverInit) throws IOException {
        synchronized (writeLock) {
            kexThread = Thread.currentThread();
        }
        try {
            byte[] cookie = new byte[16];
            random.nextBytes(cookie);
            String[] lists = {KEX_ALGORITHMS, HOST_KEY_ALGORITHMS, CIPHERS, CIPHERS, MACS, MACS, "none", "none", "", ""};
            SshNameList[] nameLists = new SshNameList[lists.length];
            for (int i = 0; i < lists.length; i++)
                nameLists[i] = new SshNameList(lists[i]);
            SshMsgKexInit clientInit = new SshMsgKexInit(cookie, nameLists, false);
            sendMessage(clientInit);
            if (serverInit == null) {
                Message message = receiveMessage();
                if (!(message instanceof SshMsgKexInit))
                    throw new KeyExchangeException("Expected SSH_MSG_KEXINIT, got " + message.getType());
                serverInit = (SshMsgKexInit) message;
            }
            AlgorithmSuite suite = new AlgorithmSuite(clientInit, serverInit);
            currentSuite = suite;
            KeyCreator keys = createKeyExchange(suite.getKeyExchange())
                    .runClient(true, KeyFormat.forName(suite.getServerHostKeyFormat()));
            if (sessionId == null)
                sessionId = keys.getExchangeHash();
            Crypt outgoing = new Crypt(suite.getClientServerCipher(), suite.getClientServerMac(), keys, true);
            Crypt incoming = new Crypt(suite.getServerClientCipher(), suite.getServerClientMac(), keys, false);
            synchronized (writeLock) {
                writePacket(payloadOf(new SshMsgNewKeys()));
                outCrypt = outgoing;
            }
            Message message = receiveMessage();
            if (!(message instanceof SshMsgNewKeys))
                throw new KeyExchangeException("Expected SSH_MSG_NEWKEYS, got " + message.getType());
            inCrypt = incoming;
        } finally {
            synchronized (writeLock) {
                kexThread = null;
                writeLock.notifyAll();
            }
        }
    }

    private KeyExchange createKeyExchange(String algorithm) throws KeyExchangeException {
        if (algorithm.equals("diffie-hellman-group14-sha256"))
            return new DHKeyExchange(this, algorithm, DHKeyExchange.GROUP14, "SHA-256");
        if (algorithm.equals(DHKeyExchange.ALGORITHM))
            return new DHKeyExchange(this);
        throw new KeyExchangeException("Unsupported key exchange: " + algorithm);
    }

    /**
     * Asks the server for a service (ssh-userauth).
     * @param service The service name.
     * @throws IOException The server refuses, or a problem occurs.
     */
    public void requestService(String service) throws IOException {
        sendMessage(new SshMsgServiceRequest(service));
        Message reply = receiveMessage();
        if (!(reply instanceof SshMsgServiceAccept) || !((SshMsgServiceAccept) reply).getServiceName().equals(service))
            throw new TransportException("The server did not accept the service " + service);
    }

    /**
     * Registers the class of a message type; unregistered types are answered with SSH_MSG_UNIMPLEMENTED.
     * @param type The message type.
     * @param messageClass The class, with a static readFrom(InputStream).
     */
    public void registerMessage(int type, Class messageClass) {
        synchronized (messageClasses) {
            messageClasses.put(Integer.valueOf(type), messageClass);
        }
    }

    /**
     * Sends a message. Outside the key exchange messages wait while a key exchange runs.
     * @param message The message.
     * @throws IOException A problem occurs.
     */
    public void sendMessage(Message message) throws IOException {
        byte[] payload = payloadOf(message);
        int type = message.getType();
        synchronized (writeLock) {
            while (kexThread != null && kexThread != Thread.currentThread() && (type < 20 || type > 49)) {
                try {
                    writeLock.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
            writePacket(payload);
        }
    }

    /**
     * Receives the next message for the layers above. IGNORE, DEBUG and unknown messages are handled here, a
     * KEXINIT of the server starts a new key exchange, a DISCONNECT ends the transport with an exception.
     * @return The message.
     * @throws IOException A problem occurs.
     */
    public Message receiveMessage() throws IOException {
        while (true) {
            byte[] payload = readPacket();
            int type = payload[0] & 0xff;
            Class messageClass;
            synchronized (messageClasses) {
                messageClass = messageClasses.get(Integer.valueOf(type));
            }
            Message message = messageClass == null ? new SshMsgUnknown(type, Arrays.copyOfRange(payload, 1, payload.length))
                    : Message.readFrom(new ByteArrayInputStream(payload, 1, payload.length - 1), messageClass);
            if (message instanceof SshMsgDisconnect) {
                close();
                throw new TransportException("The server disconnected: " + ((SshMsgDisconnect) message).getDescription());
            }
            if (message instanceof TransportDispatchable && ((TransportDispatchable) message).accept(this))
                continue;
            if (message instanceof SshMsgKexInit && kexThread == null) {
                runKeyExchange((SshMsgKexInit) message);
                continue;
            }
            return message;
        }
    }

    public boolean onSshMsgIgnore(SshMsgIgnore message) {
        return true;
    }

    public boolean onSshMsgDebug(SshMsgDebug message) {
        return true;
    }

    public boolean onSshMsgUnknown(SshMsgUnknown message) {
        try {
            sendMessage(new SshMsgUnimplemented((inSequence - 1) & 0xffffffffL));
        } catch (IOException e) {
            close();
        }
        return true;
    }

    private static byte[] payloadOf(Message message) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        message.writeTo(payload);
        return payload.toByteArray();
    }

    private void writePacket(byte[] payload) throws IOException {
        if (closed)
            throw new TransportException("The transport is closed");
        int blockSize = outCrypt == null ? 8 : outCrypt.blockSize;
        int padding = blockSize - (5 + payload.length) % blockSize;
        if (padding < 4)
            padding += blockSize;
        byte[] packet = new byte[5 + payload.length + padding];
        putInt(packet, 0, packet.length - 4);
        packet[4] = (byte) padding;
        System.arraycopy(payload, 0, packet, 5, payload.length);
        byte[] pad = new byte[padding];
        random.nextBytes(pad);
        System.arraycopy(pad, 0, packet, 5 + payload.length, padding);
        if (outCrypt != null) {
            byte[] mac = outCrypt.mac(outSequence, packet);
            outCrypt.crypt(packet, 0, packet.length);
            out.write(packet);
            out.write(mac);
        } else {
            out.write(packet);
        }
        out.flush();
        outSequence++;
    }

    private byte[] readPacket() throws IOException {
        Crypt crypt = inCrypt;
        int blockSize = crypt == null ? 8 : crypt.blockSize;
        byte[] first = readFully(new byte[blockSize]);
        if (crypt != null)
            crypt.crypt(first, 0, blockSize);
        int length = getInt(first, 0);
        if (length < 5 || length > MAX_PACKET_LENGTH || (length + 4) % blockSize != 0)
            throw new TransportException("Bad packet length " + length);
        byte[] packet = new byte[4 + length];
        System.arraycopy(first, 0, packet, 0, blockSize);
        readFully(packet, blockSize, packet.length - blockSize);
        if (crypt != null) {
            crypt.crypt(packet, blockSize, packet.length - blockSize);
            byte[] mac = readFully(new byte[crypt.mac.getMacLength()]);
            if (!MessageDigest.isEqual(mac, crypt.mac(inSequence, packet)))
                throw new TransportException("Bad MAC of packet " + inSequence);
        }
        inSequence++;
        int padding = packet[4] & 0xff;
        if (padding < 4 || padding >= length - 1)
            throw new TransportException("Bad padding length " + padding);
        return Arrays.copyOfRange(packet, 5, 4 + length - padding);
    }

    private byte[] readFully(byte[] buffer) throws IOException {
        return readFully(buffer, 0, buffer.length);
    }

    private byte[] readFully(byte[] buffer, int offset, int length) throws IOException {
        while (length > 0) {
            int n = in.read(buffer, offset, length);
            if (n < 0) {
                close();
                throw new EOFException("The server closed the connection");
            }
            offset += n;
            length -= n;
        }
        return buffer;
    }

    private static void putInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value >>> 24);
        buffer[offset + 1] = (byte) (value >>> 16);
        buffer[offset + 2] = (byte) (value >>> 8);
        buffer[offset + 3] = (byte) value;
    }

    private static int getInt(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    public HostKeyVerifier getHostKeyVerifier() {
        return hostKeyVerifier;
    }

    public Socket getSocket() {
        return socket;
    }

    public AlgorithmSuite getCurrentSuite() {
        return currentSuite;
    }

    public String getClientVersion() {
        return CLIENT_VERSION;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    /**
     * Gets the session id, the exchange hash of the first key exchange.
     * @return The session id.
     */
    public byte[] getSessionId() {
        return sessionId.clone();
    }

    /**
     * Sends SSH_MSG_DISCONNECT and closes the socket.
     * @param description Why.
     */
    public void disconnect(String description) {
        if (!closed) {
            try {
                sendMessage(new SshMsgDisconnect(SshMsgDisconnect.BY_APPLICATION, description));
            } catch (IOException e) {
                // closing anyway
            }
        }
        close();
    }

    public void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public boolean isClosed() {
        return closed;
    }

    // The cipher and MAC of one direction, keyed from the key exchange (AES in CTR mode, HMAC).
    private final class Crypt {

        final Cipher cipher;
        final Mac mac;
        final int blockSize = 16;

        Crypt(String cipherName, String macName, KeyCreator keys, boolean clientToServer) throws IOException {
            char iv = clientToServer ? 'A' : 'B';
            int keyLength = cipherName.equals("aes128-ctr") ? 16 : cipherName.equals("aes192-ctr") ? 24
                    : cipherName.equals("aes256-ctr") ? 32 : 0;
            String macAlgorithm = macName.equals("hmac-sha2-256") ? "HmacSHA256" : macName.equals("hmac-sha2-512")
                    ? "HmacSHA512" : macName.equals("hmac-sha1") ? "HmacSHA1" : null;
            if (keyLength == 0 || macAlgorithm == null)
                throw new TransportException("Unsupported cipher or MAC: " + cipherName + ", " + macName);
            try {
                cipher = Cipher.getInstance("AES/CTR/NoPadding");
                cipher.init(clientToServer ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                        new SecretKeySpec(keys.createKey((char) (iv + 2), sessionId, keyLength), "AES"),
                        new IvParameterSpec(keys.createKey(iv, sessionId, 16)));
                mac = Mac.getInstance(macAlgorithm);
                mac.init(new SecretKeySpec(keys.createKey((char) (iv + 4), sessionId, mac.getMacLength()), macAlgorithm));
            } catch (GeneralSecurityException e) {
                throw new TransportException(e);
            }
        }

        void crypt(byte[] buffer, int offset, int length) throws TransportException {
            try {
                cipher.update(buffer, offset, length, buffer, offset);
            } catch (GeneralSecurityException e) {
                throw new TransportException(e);
            }
        }

        byte[] mac(int sequence, byte[] packet) {
            byte[] number = new byte[4];
            putInt(number, 0, sequence);
            mac.update(number);
            mac.update(packet);
            return mac.doFinal();
        }
    }
}
