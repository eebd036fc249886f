/*
 * Listens on a bound ServerSocket and turns each incoming connection into a TcpConnection. create
 * binds the socket and applies the accept timeout. accept blocks for the next client, then gives
 * that socket the same reuse-address, SO_TIMEOUT and optional buffer settings. close shuts the
 * listening socket, after which accept fails with an AcceptException.
 */
package com.elrorio.net.socket;

import com.elrorio.netaddr.Endpoint;
import com.elrorio.d.h.channel.AcceptException;
import com.elrorio.d.h.channel.ByteChannel;
import com.elrorio.d.h.channel.ConnectionHandle;
import com.elrorio.util.Duration;
import com.elrorio.util.IoUtils;
import com.elrorio.util.NotNull;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

/**
 * Holds the listening socket and the per-connection settings; every field is final, so the
 * settings cannot change after construction.
 */
public class ServerConnector
    implements ConnectionHandle<ByteChannel> {
    /**
     * 服务端连接
     */
    private final ServerSocket serverSocket;

    /**
     * 连接时间
     */
    private final Duration timeoutSetting;

    /**
     * 接收缓冲
     */
    private final Integer receiveBufferSize;

    /**
     * 发送缓冲
     */
    private final Integer sendBufferSize;

    /**
     * 本端连接信息
     */
    private final Endpoint localEndpoint;

    /**
     * toString 使用的文本片段
     */
    private static final String[] TO_STRING_PARTS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * 服务端静态创建接口
     *
     * @param endpoint          绑定的主机 端口
     * @param backlog           对列大小，超过该值，拒绝新的请求
     * @param timeout           连接时间
     * @param receiveBufferSize 接收缓冲
     * @param sendBufferSize    发送缓冲
     * @return 服务端连接器
     * @throws Exception
     */
    public static ServerConnector create(Endpoint endpoint,
                                         int backlog,
                                         Duration timeout,
                                         Integer receiveBufferSize,
                                         Integer sendBufferSize)
            throws Exception {

        // The constructor binds at once; backlog caps the queue of pending connections, and
        // endpoint.getAddress() picks the local interface.
        ServerSocket serverSocket = new ServerSocket(endpoint.getPort(), backlog, endpoint.getAddress());
        serverSocket.setReuseAddress(true);
        if (null != timeout){
            // For example, a 5000 ms Duration makes accept throw SocketTimeoutException after five
            // seconds without a client. With a null Duration no accept timeout is set, so accept
            // blocks without limit.
            serverSocket.setSoTimeout((int) timeout.toMillis());
        }

        // The timeout is passed on as well, so that configureSocket can apply the same value as
        // the read timeout of every accepted socket.
        return new ServerConnector(serverSocket, timeout, receiveBufferSize, sendBufferSize);
    }

    /**
     * Constructor
     *
     * @param serverSocket socket reference
     * @param timeout      duration
     * @param receiveSize  接收缓冲
     * @param sendSize     发送缓冲
     */
    public ServerConnector(ServerSocket serverSocket,
                           Duration timeout,
                           Integer receiveSize,
                           Integer sendSize) {
        // A null serverSocket is rejected here, before the line below dereferences it.
        NotNull.check(serverSocket);
        this.serverSocket      = serverSocket;
        this.timeoutSetting    = timeout;
        this.receiveBufferSize = receiveSize;
        this.sendBufferSize    = sendSize;
        // Captured once after binding, so if the socket was bound to port 0 this records the port
        // the system actually assigned.
        this.localEndpoint     = new Endpoint(this.serverSocket.getInetAddress(), this.serverSocket.getLocalPort());
    }

    /**
     * {@inheritDoc}
     */
    public Endpoint getLocalEndpoint() {
        return localEndpoint;
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // Closing the listening socket makes a thread blocked in accept fail. Only the listener is
        // closed; connections that were already accepted stay open.
        IoUtils.closeQuietly(serverSocket);
    }

    /**
     * {@inheritDoc}
     */
    public ByteChannel accept()//接收时将连接类型改为ByteChannel-->TcpConnection
            throws AcceptException {

        Socket socket = null;
        try {
            // Blocks until a client connects or the SO_TIMEOUT set in create runs out. The
            // timeout, like any other failure, ends up wrapped in an AcceptException.
            socket = serverSocket.accept();
            configureSocket(socket);
            return new TcpConnection(socket);
        } catch (Exception exception) {
            // socket is still null when accept itself failed. Otherwise this closes a socket that
            // was accepted but could not be configured or wrapped.
            IoUtils.closeQuietly(socket);
            throw new AcceptException(exception);
        }
    }

    public String toString() {
        // Uses the fragments in the order 3, 4, 2, 0, 1 around the five fields.
        return TO_STRING_PARTS[3] + serverSocket +
                TO_STRING_PARTS[4] + timeoutSetting +
                TO_STRING_PARTS[2] + receiveBufferSize +
                TO_STRING_PARTS[0] + sendBufferSize +
                TO_STRING_PARTS[1] + localEndpoint +
                '}';
    }

    /**
     * 对插口进行相关配置
     *
     * @param socket socket reference
     * @throws SocketException
     */
    private void configureSocket(Socket socket)
            throws SocketException {
        socket.setReuseAddress(true);
        // A null timeout leaves the accepted socket's read timeout at its default instead of
        // copying the listener's.
        if (null != timeoutSetting) {
            socket.setSoTimeout((int) timeoutSetting.toMillis());
        }

        // Buffer sizes are applied only when set; null keeps the operating system's default.
        if (null != receiveBufferSize) {
            socket.setReceiveBufferSize(receiveBufferSize);
        }

        if (null != sendBufferSize) {
            socket.setSendBufferSize(sendBufferSize);
        }
    }

    /**
     * 还原编码的文本
     */
    private static String decode(String text) {
        // Same repeating five-key XOR as the other connectors, with this class's own key values;
        // applying it twice restores the input.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 76;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
