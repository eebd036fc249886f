/*
 * Object connection that encodes and decodes messages with a StreamCodec over a TcpConnection and
 * exposes that connection's socket, TLS upgrade and stream reset. Each TLS call casts the wrapped
 * connection to TcpConnection and delegates to it, so the codec continues over the upgraded or
 * reset streams.
 */
package com.elrorio.net.socket;

import com.elrorio.d.h.channel.ObjectConnection;
import com.elrorio.stream.StreamCodec;

import java.io.IOException;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket的双向连接,对Channel的再次封装,添加TLS处理
 */
public class SocketSession<M>
    extends ObjectConnection<M>
    implements TlsSocketConnection
{
    /**
     * Constructor
     *
     * @param connection connection reference
     * @param objectCodec object codec reference
     */
    public SocketSession(TcpConnection connection, StreamCodec<M> objectCodec)
    {
        // Requiring a TcpConnection here is what the casts in the methods below depend on.
        super(connection, objectCodec);
    }

    /**
     * {@inheritDoc}
     */
    public Socket getSocket()
    {
        // Returns the plain socket even after startTls, because TcpConnection keeps the SSL layer
        // separately.
        return ((TcpConnection)getConnection()).getSocket();
    }

    /**
     * {@inheritDoc}
     */
    public SSLSocket startTls(SSLSocketFactory sslSocketFactory, boolean sslClientMode)
        throws IOException
    {
        // Switches the shared connection's streams to TLS; messages the codec writes after this
        // call are encrypted.
        return ((TcpConnection)getConnection()).startTls(sslSocketFactory, sslClientMode);
    }

    /**
     * {@inheritDoc}
     */
    public void resetStreams()
        throws IOException
    {
        ((TcpConnection)getConnection()).resetStreams();
    }
}
