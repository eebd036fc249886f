package com.elrorio.net.socket;

import com.elrorio.d.h.channel.Connection;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 基于Socket的连接接口,支持TLS
 */
public interface TlsSocketConnection extends Connection {
    /**
     * 获取套接字
     *
     * @return socket reference
     */
    Socket getSocket();

    /**
     * 增加TLS
     * @param sslSocketFactory sslSocketFactory
     * @param sslClientMode ssl client mode
     * @return ssl socket reference
     *
     * @throws IOException
     */
    SSLSocket startTls(SSLSocketFactory sslSocketFactory, boolean sslClientMode)
        throws IOException;

    /**
     * 重置流
     *
     * @throws IOException
     */
    void resetStreams()
        throws IOException;
}
