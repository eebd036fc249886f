package com.elrorio.net.socket;

import com.elrorio.inet.codec.DispatchingCodec;
import com.elrorio.inet.codec.ExtendedMessageRegistry;
import com.elrorio.inet.transfer.protocol.message.ErrorCode;
import com.elrorio.inet.transfer.protocol.message.ErrorMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.TextMessage;
import com.elrorio.netaddr.Endpoint;
import com.elrorio.ssl.SSLContexts;
import com.elrorio.ssl.TestKeys;
import com.elrorio.util.Duration;
import org.junit.jupiter.api.Test;

import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class SocketSessionTest {

    @Test
    void connectorsCarryCodecMessagesInPlainAndAfterStartTls() throws Exception {
        ExecutorService executor = Executors.newCachedThreadPool();
        ServerConnector server = ServerConnector.create(new Endpoint(InetAddress.getLoopbackAddress(), 0), 1,
                Duration.ofSeconds(10), null, null);
        try {
            Future<TcpConnection> accepted = executor.submit(() -> (TcpConnection) server.accept());
            TcpConnection clientConnection = (TcpConnection) ClientConnector.create("127.0.0.1",
                    server.getLocalEndpoint().getPort(), 10000).accept();
            SocketSession<Message2> client = new SocketSession<>(clientConnection,
                    new DispatchingCodec(ExtendedMessageRegistry.registry));
            ExecutorSocketSession<Message2> peer = new ExecutorSocketSession<>(accepted.get(10, TimeUnit.SECONDS),
                    new DispatchingCodec(ExtendedMessageRegistry.registry), executor);
            assertEquals(clientConnection.getLocalAddress().getPort(), peer.getRemoteAddress().getPort());

            client.send(new TextMessage("hello"));
            assertEquals("hello", ((TextMessage) peer.receiveLater().get(10, TimeUnit.SECONDS)).text);
            peer.send(new ErrorMessage(3, ErrorCode.ACCESS_DENIED));
            assertEquals(ErrorCode.ACCESS_DENIED, ((ErrorMessage) client.receive()).errorCode);

            // both sides switch the same connection to TLS; the server's first read drives its handshake
            peer.startTls(SSLContexts.createContextFromStore("TLS", TestKeys.keyStore(), TestKeys.PASSWORD,
                    SSLContexts.defaultParameters, false).getSocketFactory(), false);
            client.startTls(SSLContexts.createTrustAllContext("TLS", SSLContexts.defaultParameters)
                    .getSocketFactory(), true);
            Future<Message2> secured = peer.receiveLater();
            client.send(new TextMessage("secret"));
            assertEquals("secret", ((TextMessage) secured.get(10, TimeUnit.SECONDS)).text);
            peer.send(new TextMessage("reply"));
            assertEquals("reply", ((TextMessage) client.receive()).text);
            assertNotNull(client.getSocket());
            // both sides leave TLS: the client's close waits for the server's close_notify
            Future<?> reset = executor.submit(() -> {
                peer.resetStreams();
                return null;
            });
            assertTimeoutPreemptively(java.time.Duration.ofSeconds(5), () -> client.resetStreams());
            reset.get(10, TimeUnit.SECONDS);

            peer.close();
            client.close();
            assertTrue(client.isClosed());
        } finally {
            server.close();
            executor.shutdownNow();
        }
    }
}
