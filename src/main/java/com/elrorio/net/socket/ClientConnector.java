/*
 * Opens an outbound TCP connection to one configured address each time accept is called, applies
 * reuse-address, read timeout and optional buffer sizes, and returns the connected socket wrapped
 * as a TcpConnection. The same timeout from the AddressEntry bounds both the connect and later
 * blocking reads.
 */
package com.elrorio.net.socket;

import com.elrorio.netaddr.AddressEntry;
import com.elrorio.netaddr.Endpoint;
import com.elrorio.d.h.channel.Acceptor;
import com.elrorio.d.h.channel.AcceptException;
import com.elrorio.d.h.channel.ByteChannel;
import com.elrorio.util.IoUtils;
import com.elrorio.util.NotNull;

import java.net.Socket;
import java.net.SocketException;

/**
 * 封装客户端
 */
public class ClientConnector
    implements Acceptor<ByteChannel> {

    /**
     * 地址信息
     */
    private final AddressEntry target;
    /**
     * 接收缓冲最大
     */
    private final Integer      receiveBufferSize;
    /**
     * 发送缓冲最大
     */
    private final Integer      sendBufferSize;

    /**
     * toString 使用的文本片段
     */
    private static final String[] TO_STRING_PARTS = {
        decode(""),
        decode(""),
        decode("")
    };

    /**
     * 初始化Client ,用于工厂构造
     *
     * @param host    主机
     * @param port    端口
     * @param timeout 超时时间
     *
     * @return ClientConnector
     */
    public static ClientConnector create(String host, int port, long timeout) {
        // Both buffer sizes are left null, so configureSocket keeps the platform's default buffer
        // sizes for sockets from this connector.
        AddressEntry addressEntry = new AddressEntry(new Endpoint(host, port), timeout);
        return new ClientConnector(addressEntry, null, null);
    }

    /**
     * @param target            地址对象
     * @param receiveBufferSize 接收空间
     * @param sendBufferSize    发送空间
     */
    public ClientConnector(AddressEntry target,
                           Integer receiveBufferSize,
                           Integer sendBufferSize) {
        // target is required, because accept and configureSocket read its endpoint and timeout
        // with no null check of their own.
        NotNull.check(target);
        this.target            = target;
        this.receiveBufferSize = receiveBufferSize;
        this.sendBufferSize    = sendBufferSize;
    }

    /**
     * {@inheritDoc}
     */
    public ByteChannel accept()
            throws AcceptException {
        // Declared outside the try so that the catch can close a socket that was created but then
        // failed to connect or be configured.
        Socket socket = null;
        try {
            socket = new Socket();
            // The long timeout is cast to int, so values above Integer.MAX_VALUE wrap around. A
            // value of 0 makes connect wait without limit, and a negative value makes connect
            // throw, which the catch turns into an AcceptException.
            socket.connect(target.getSecondary().toSocketAddress(), (int) target.getTimeout());
            configureSocket(socket);
            return new TcpConnection(socket);
        } catch (Exception exception) {
            // Any failure closes the half-built socket before it is wrapped, so the caller never
            // receives or leaks a socket from a failed attempt.
            IoUtils.closeQuietly(socket);
            throw new AcceptException(exception);
        }
    }

    public String toString() {
        // Joins the stored text fragments with the three fields and a closing brace. The fragments
        // are used in the order 0, 2, 1.
        return TO_STRING_PARTS[0] + target +
                TO_STRING_PARTS[2] + receiveBufferSize +
                TO_STRING_PARTS[1] + sendBufferSize +
                '}';
    }

    /**
     * 设置socket参数.
     *
     * @param socket 套接字
     *
     * @throws SocketException
     */
    protected void configureSocket(Socket socket)
            throws SocketException {
        socket.setReuseAddress(true);
        // Reusing the connect timeout as SO_TIMEOUT means that reads on the returned TcpConnection
        // throw SocketTimeoutException after the same number of milliseconds. A value of 0 lets
        // reads block without limit.
        socket.setSoTimeout((int) target.getTimeout());

        // A null size leaves the operating system's default in place; only a value that was set
        // explicitly is applied.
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
        // Each character is XORed with a key picked by its index modulo 5, so the key sequence
        // repeats every five characters. Because XOR undoes itself, running the result through
        // again gives back the input.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 54;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interning returns the canonical pooled instance, so equal decoded fragments share one
        // String.
        return new String(chars).intern();
    }
}
