/*
 * Wraps a connected plain Socket as a byte channel that can be upgraded to TLS and switched back
 * again. Every read, write and flush goes through the current stream fields. startTls points them
 * at an SSLSocket layered over the same socket, and resetStreams points them back at the plain
 * socket. close and resetStreams share closeSsl, so the TLS layer is dropped before the raw socket
 * is closed or its streams are reused. Stream failures are wrapped as ReadException,
 * WriteException or ChannelException.
 */
package com.elrorio.net.socket;

import com.elrorio.netaddr.Endpoint;
import com.elrorio.d.h.channel.ByteChannel;
import com.elrorio.d.h.channel.ChannelException;
import com.elrorio.d.h.channel.ReadException;
import com.elrorio.d.h.channel.WriteException;
import com.elrorio.util.Clock;
import com.elrorio.util.IoUtils;
import com.elrorio.util.NotNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TCP 连接到对端的传输管道.
 * 表达协议的二进制字节流
 * 底层使用java.net.Socket连接器
 */
public class TcpConnection
    implements ByteChannel, TlsSocketConnection {

    /**
     * The underlying plain socket. It stays the same for the whole life of the connection, with or
     * without TLS.
     */
    private final Socket socket;
    /**
     * Non-null only between startTls and the next closeSsl.
     */
    private SSLSocket sslSocket;
    /**
     * Points at either the plain or the TLS stream, depending on the last call to initStreams.
     */
    private OutputStream outputStream;
    private InputStream inputStream;

    private final long creationTime;
    private final Endpoint localAddress;
    private final Endpoint remoteAddress;
    /**
     * A concurrent map, so attributes can be read and written from several threads without
     * external locking.
     */
    private final Map<Object, Object> attributes;

    /**
     * toString 使用的格式
     */
    private static final String TO_STRING_FORMAT = decode("");

    /**
     * 空值检测
     *
     * @param socket 套接字
     * @throws IOException
     */
    public TcpConnection(Socket socket)
        throws IOException {
        NotNull.check(socket);
        this.socket        = socket;
        // Time of creation; getByteCount returns this same value.
        this.creationTime  = Clock.now();
        this.localAddress  = new Endpoint(this.socket.getLocalAddress(), this.socket.getLocalPort());
        // Requires a connected socket, because an unconnected socket reports a null remote
        // address.
        this.remoteAddress = new Endpoint((InetSocketAddress) this.socket.getRemoteSocketAddress());
        this.attributes    = new ConcurrentHashMap<Object, Object>();
        // Streams are taken from the plain socket first; startTls replaces them later.
        initStreams(this.socket);
    }

    /**
     * {@inheritDoc}
     */
    public long getByteCount() {
        return creationTime;
    }

    /**
     * {@inheritDoc}
     */
    public Endpoint getLocalAddress() {
        return localAddress;
    }

    /**
     * {@inheritDoc}
     */
    public Endpoint getRemoteAddress() {
        return remoteAddress;
    }

    /**
     * {@inheritDoc}
     */
    public Map<Object, Object> getProperties() {
        return attributes;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isClosed() {
        // Reflects only the plain socket; closing just the TLS layer does not make this return
        // true.
        return socket.isClosed();
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // The TLS layer is closed first and then the raw socket, so that both are released.
        closeSsl();
        IoUtils.closeQuietly(socket);
    }

    /**
     * {@inheritDoc}
     */
    public int readByte()
        throws ChannelException {

        try {
            // Returns a byte value from 0 to 255, or -1 at end of stream. The
            // InterruptedIOException catch must come first because it is a subclass of Exception.
            return inputStream.read();
        } catch (InterruptedIOException exception) {
            // SocketTimeoutException is an InterruptedIOException, so a read that runs past
            // SO_TIMEOUT becomes a ReadException rather than a generic ChannelException.
            throw new ReadException(exception);
        } catch (Exception exception) {
            throw new ChannelException(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int readBytes(byte[] bytes, int position, int length)
        throws ChannelException {

        try {
            // May return fewer bytes than length, or -1 at end of stream, so callers must loop for
            // an exact count.
            return inputStream.read(bytes, position, length);
        } catch (InterruptedIOException exception) {
            throw new ReadException(exception);
        } catch (Exception exception) {
            throw new ChannelException(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void write(byte value)
        throws ChannelException {

        try {
            // Only the low eight bits of value are written; any I/O failure is reported as a
            // WriteException.
            outputStream.write(value);
        } catch (Exception exception) {
            throw new WriteException(exception);
        }
    }

    /**
     * {@inheritDoc}
     * 将buff中数据发送到远程端
     */
    public void writeBytes(byte[] bytes, int position, int length)
        throws ChannelException {

        try {
            outputStream.write(bytes, position, length);
        } catch (Exception exception) {
            throw new WriteException(exception);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void flush()
        throws ChannelException {

        try {
            outputStream.flush();
        } catch (Exception exception) {
            throw new WriteException(exception);
        }
    }

    /**
     * 获取底层的套接字
     *
     * @return socket reference
     */
    public Socket getSocket() {
        return socket;
    }

    /**
     * {@inheritDoc}
     */
    public SSLSocket startTls(SSLSocketFactory sslSocketFactory, boolean sslClientMode)
        throws IOException {
        // autoClose is false, so closing the SSLSocket later leaves the plain socket open, which
        // is what lets resetStreams fall back to it.
        sslSocket = (SSLSocket) sslSocketFactory.
            createSocket(socket, remoteAddress.getHost(), remoteAddress.getPort(), false);
        // Client mode decides which side starts the handshake. Both peers must pass opposite
        // values.
        sslSocket.setUseClientMode(sslClientMode);
        // From this point every read, write and flush uses the TLS streams; the handshake runs on
        // the first I/O, or earlier if the caller starts it on the returned socket.
        initStreams(sslSocket);
        return sslSocket;
    }

    /**
     * {@inheritDoc}
     */
    public void resetStreams()
        throws IOException {
        // The TLS layer must be closed before the plain streams are reused, otherwise encrypted
        // and plain traffic would mix on the socket.
        closeSsl();
        initStreams(socket);
    }

    public String toString() {
        // Formats the local and then the remote endpoint into the stored format string.
        return String.format(TO_STRING_FORMAT, localAddress, remoteAddress);
    }

    /**
     * 获取流数据
     *
     * @param socket 套接字
     * @throws IOException
     */
    private void initStreams(Socket socket)
        throws IOException {
        // Both stream fields are replaced together, so reads and writes always use the same socket
        // layer.
        outputStream = socket.getOutputStream();
        inputStream  = socket.getInputStream();
    }

    private void closeSsl() {
        // Returns early when no TLS layer is active, which makes it safe to call repeatedly from
        // close and resetStreams.
        if (null == sslSocket) {
            return;
        }

        IoUtils.closeQuietly(sslSocket);
        // Clearing the field marks that TLS is no longer active, so a later call does not close it
        // a second time.
        sslSocket = null;
    }

    /**
     * 还原编码的文本
     */
    private static String decode(String text) {
        // Each character is XORed with a key chosen by its index modulo 5, so the keys repeat
        // every five characters; a second pass restores the input.
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 2;
                    break;
                case 2:
                    key = 25;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
