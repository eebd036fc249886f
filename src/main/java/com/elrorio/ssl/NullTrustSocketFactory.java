/*
 * SocketFactory that delegates every socket creation to an SSLSocketFactory. By default that
 * factory comes from a TLS context whose only trust manager is TrustAllManager and which has no
 * key managers. getDefault and the no-argument constructor build such a context, while the
 * one-argument constructor wraps any given SSL factory. Each createSocket overload passes its
 * arguments straight to the wrapped factory, so the sockets and their TLS behavior are that
 * factory's.
 */
package com.elrorio.ssl;

import com.elrorio.util.NotNull;
import com.elrorio.util.Tagged;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

@Tagged
public class NullTrustSocketFactory extends SocketFactory {
    private final SSLSocketFactory base;

    private static final String protocolName = "TLS";

    /**
     * Each call builds a new context and factory, and checked setup exceptions are rethrown
     * wrapped in RuntimeException.
     */
    public static SocketFactory getDefault() {
        try {
            SSLSocketFactory sslSocketFactory = createContext().getSocketFactory();
            return new NullTrustSocketFactory(sslSocketFactory);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static SSLContext createContext() throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sslContext = SSLContext.getInstance(protocolName);
        // The empty KeyManager array means no client certificate is offered, and a fresh
        // SecureRandom seeds the context.
        sslContext.init(new KeyManager[0], new TrustManager[]{new TrustAllManager()}, new SecureRandom());
        return sslContext;
    }

    public NullTrustSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        this(createContext().getSocketFactory());
    }

    public NullTrustSocketFactory(SSLSocketFactory base) {
        NotNull.check(base);
        this.base = base;
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket from the wrapped factory.
        return base.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return base.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return base.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return base.createSocket(address, port, localAddress, localPort);
    }
}
