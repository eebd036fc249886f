package com.elrorio.inet.https;

import com.elrorio.inet.http.TransferClient;
import com.elrorio.inet.net.UrlParser;

import java.io.IOException;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTP client over TLS: the connection TransferClient opens (directly or through the SOCKS proxy)
 * is wrapped in an SSL socket for the URL's host, port 443 by default.
 */
public class SecureTransferClient extends TransferClient {

    public SecureTransferClient() {
        super();
    }

    @Override
    protected void connect() throws IOException {
        super.connect();
        UrlParser urlParser = new UrlParser(request.getUrl());
        SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        SSLSocket sslSocket = (SSLSocket) factory.createSocket(socket, urlParser.getHost(), urlParser.getPort(), true);
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParameters);
        sslSocket.startHandshake();
        socket = sslSocket;
        input = sslSocket.getInputStream();
        output = sslSocket.getOutputStream();
    }
}
