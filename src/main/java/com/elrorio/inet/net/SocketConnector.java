package com.elrorio.inet.net;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.Socket;

/**
 * Opens client sockets, directly or through a SOCKS proxy.
 */
public class SocketConnector {

    public static Socket createSocket(String host, int port, int timeout) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), timeout);
        return socket;
    }

    /**
     * Connects through the SOCKS proxy at proxyHost:proxyPort; the user and password, if given,
     * answer the proxy's authentication. The NTLM domain is not used by SOCKS.
     */
    public static Socket createProxySocket(String host, int port, int timeout, final String proxyHost,
            final int proxyPort, final String proxyUser, final String proxyPassword, String proxyDomain)
            throws IOException {
        if (proxyUser != null) {
            Authenticator.setDefault(new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    if (getRequestingPort() != proxyPort || !proxyHost.equalsIgnoreCase(getRequestingHost())) {
                        return null;
                    }
                    return new PasswordAuthentication(proxyUser,
                            proxyPassword == null ? new char[0] : proxyPassword.toCharArray());
                }
            });
        }
        Socket socket = new Socket(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxyHost, proxyPort)));
        socket.connect(InetSocketAddress.createUnresolved(host, port), timeout);
        return socket;
    }
}
