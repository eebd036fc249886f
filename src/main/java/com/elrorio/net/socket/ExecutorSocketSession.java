/*
 * Object channel whose threaded behaviour comes from ThreadedObjectChannel, driven by the given
 * ExecutorService, and which adds the TLS socket operations. Each of these calls casts the wrapped
 * connection to TcpConnection and delegates to it, so TLS upgrade and stream reset affect the byte
 * stream that the codec reads and writes.
 */
package com.elrorio.net.socket;

import com.elrorio.d.h.channel.ThreadedObjectChannel;
import com.elrorio.stream.StreamCodec;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 线程管理
 */
public class ExecutorSocketSession<M>
    extends ThreadedObjectChannel<M>
    implements TlsSocketConnection
{    
    /**
     * Constructor
     *
     * @param connection connection reference
     * @param objectCodec object codec reference
     * @param executorService executor service reference
     */
    public ExecutorSocketSession(TcpConnection connection, StreamCodec<M> objectCodec, ExecutorService executorService)
    {
        // The connection is typed as TcpConnection here, which is what the later casts of
        // getConnection() rely on.
        super(connection, objectCodec, executorService);
    }

    /**
     * {@inheritDoc}
     */
    public Socket getSocket()
    {
        // The cast expects getConnection to return the TcpConnection given to the constructor; any
        // other type would throw ClassCastException.
        return ((TcpConnection)getConnection()).getSocket();
    }

    /**
     * {@inheritDoc}
     */
    public SSLSocket startTls(SSLSocketFactory sslSocketFactory, boolean sslClientMode)
        throws IOException
    {
        // After this call the codec's reads and writes on the shared connection go through the TLS
        // socket.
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
