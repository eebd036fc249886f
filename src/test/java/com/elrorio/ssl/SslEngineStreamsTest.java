package com.elrorio.ssl;

import org.junit.jupiter.api.Test;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class SslEngineStreamsTest {

    /** Reads one line from the peer and answers it in upper case, then ends the session. */
    private static void echo(InputStream in, OutputStream out) throws Exception {
        String line = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).readLine();
        out.write((line.toUpperCase() + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Test
    void engineStreamsOnBothSidesWithKeystoreAndTrustAllContexts() throws Exception {
        KeyStore store = TestKeys.keyStore();
        SSLContext serverContext = SSLContexts.createContextFromStore("TLS", store, TestKeys.PASSWORD,
                SSLContexts.defaultParameters, false);
        try (ServerSocket serverSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Void> server = CompletableFuture.runAsync(() -> {
                try (Socket socket = serverSocket.accept()) {
                    SSLEngine engine = serverContext.createSSLEngine();
                    new SslEngineConfig(false, false, null, new String[]{"TLSv1.2", "TLSv1.3"}).applyTo(engine);
                    SslEngineStreams streams = new SslEngineStreams(engine, socket.getInputStream(), socket.getOutputStream());
                    echo(streams.getInputStream(), streams.getOutputStream());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), serverSocket.getLocalPort())) {
                socket.setSoTimeout(10000);
                SSLEngine engine = SSLContexts.createTrustAllContext("TLS", SSLContexts.defaultParameters)
                        .createSSLEngine("localhost", serverSocket.getLocalPort());
                new CipherSuiteConfig().configureEngine(engine);
                SslEngineStreams streams = new SslEngineStreams(engine, socket.getInputStream(), socket.getOutputStream());
                streams.getOutputStream().write("hello over tls\n".getBytes(StandardCharsets.UTF_8));
                streams.getOutputStream().flush();
                BufferedReader reader = new BufferedReader(new InputStreamReader(streams.getInputStream(), StandardCharsets.UTF_8));
                assertEquals("HELLO OVER TLS", reader.readLine());
                assertFalse(engine.getSession().getCipherSuite().contains("NULL"));
            }
            server.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void aRecordCutShortByTheEndOfTheStreamFailsTheRead() throws Exception {
        SSLEngine engine = SSLContexts.createTrustAllContext("TLS", SSLContexts.defaultParameters).createSSLEngine();
        engine.setUseClientMode(true);
        // a handshake record header announcing 80 bytes, followed by only one
        SslEngineStreams streams = new SslEngineStreams(engine, new ByteArrayInputStream(new byte[] {22, 3, 3, 0, 80, 2}),
                new ByteArrayOutputStream());
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> assertThrows(IOException.class, streams.getInputStream()::read));
    }

    @Test
    void keyAndChainContextServesNullTrustSockets() throws Exception {
        KeyStore store = TestKeys.keyStore();
        PrivateKey key = (PrivateKey) store.getKey("server", TestKeys.PASSWORD.toCharArray());
        Certificate[] chain = store.getCertificateChain("server");
        SSLContext context = SSLContexts.createContextFromKey("TLS", key, chain, new Certificate[0],
                SSLContexts.defaultParameters, true);
        try (SSLServerSocket serverSocket = (SSLServerSocket) context.getServerSocketFactory()
                .createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Void> server = CompletableFuture.runAsync(() -> {
                try (Socket refused = serverSocket.accept()) {
                    refused.getInputStream().read();
                } catch (Exception expected) {
                }
                try (Socket socket = serverSocket.accept()) {
                    echo(socket.getInputStream(), socket.getOutputStream());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            // a checked context from a store without certificate entries trusts what the JDK trusts
            SSLContext checked = SSLContexts.createCheckedContext("TLS", store, TestKeys.PASSWORD, SSLContexts.defaultParameters);
            try (SSLSocket socket = (SSLSocket) checked.getSocketFactory().createSocket("127.0.0.1", serverSocket.getLocalPort())) {
                assertThrows(SSLHandshakeException.class, socket::startHandshake);
            }
            try (Socket socket = NullTrustSocketFactory.getDefault().createSocket("127.0.0.1", serverSocket.getLocalPort())) {
                socket.getOutputStream().write("self-signed\n".getBytes(StandardCharsets.UTF_8));
                assertEquals("SELF-SIGNED", new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
            }
            server.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    void parametersFileReplacesTheDefaultsOnlyWhenReadable() throws Exception {
        SslContextConfig defaults = SSLContexts.defaultParameters;
        java.io.File file = java.io.File.createTempFile("ssl", ".properties");
        try {
            SSLContexts.loadParameters(file.getPath() + ".missing");
            assertSame(defaults, SSLContexts.defaultParameters);
            java.nio.file.Files.writeString(file.toPath(), "algorithm = PKIX\nprovider = SunJSSE\n");
            SSLContexts.loadParameters(file.getPath());
            assertEquals("PKIX", SSLContexts.defaultParameters.algorithm);
            assertNotNull(SSLContexts.createContextFromStore("TLS", TestKeys.keyStore(), TestKeys.PASSWORD,
                    SSLContexts.defaultParameters, false));
            new SSLParametersFile(new com.elrorio.stream.FileSource(file)).write(defaults);
            SSLContexts.loadParameters(file.getPath());
            assertEquals(defaults.algorithm, SSLContexts.defaultParameters.algorithm);
        } finally {
            SSLContexts.defaultParameters = defaults;
            file.delete();
        }
    }
}
