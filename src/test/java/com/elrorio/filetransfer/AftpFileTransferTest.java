package com.elrorio.filetransfer;

import aftpserver.AftpServer;
import com.elrorio.inet.datagram.Connection;
import com.elrorio.inet.datagram.DatagramTransport;
import com.elrorio.inet.datagram.PacketDispatcher;
import com.elrorio.inet.datagram.PacketHandler;
import com.elrorio.inet.datagram.PacketListener;
import com.elrorio.inet.net.udp.pacing.datagram.message.ArrayMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.BlobMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.ssl.TestKeys;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class AftpFileTransferTest {

    @TempDir
    File tmp;
    private AftpServer server;
    private int port;
    private AftpFileTransfer client;
    private int timeout = 10000;

    private File served() {
        File dir = new File(tmp, "served");
        dir.mkdirs();
        return dir;
    }

    private AftpFileTransfer connect(AftpServer server, String password, AftpFileTransfer.SecurityMode mode)
            throws Exception {
        this.server = server;
        port = server.start("127.0.0.1", 0);
        client = new AftpFileTransfer("127.0.0.1", port, "bob", password, mode);
        client.setTimeout(timeout);
        client.connect();
        return client;
    }

    private AftpFileTransfer connect() throws Exception {
        return connect(new AftpServer(served(), "bob", "pw"), "pw", AftpFileTransfer.SecurityMode.NONE);
    }

    @AfterEach
    void stop() throws Exception {
        if (client != null && client.isConnected()) {
            client.disconnect();
        }
        if (server != null) {
            server.stop();
        }
    }

    private static List<String> names(AftpFileTransfer client) throws FileTransferException {
        List<String> names = new ArrayList<>();
        for (Object entry : Collections.list(client.getDirListing())) {
            RemoteFileEntry file = (RemoteFileEntry) entry;
            names.add(file.getFilename() + (file.isDirectory() ? "/" : ":" + file.getSize()));
        }
        Collections.sort(names);
        return names;
    }

    @Test
    void logsInOverTlsAndRefusesAWrongPassword() throws Exception {
        AftpServer tls = new AftpServer(served(), "bob", "pw");
        tls.setKeyStore(TestKeys.keyStore(), TestKeys.PASSWORD);
        assertEquals("/", connect(tls, "pw", AftpFileTransfer.SecurityMode.modeFor("tls")).getDir());
        assertEquals(List.of(), names(client));

        AftpFileTransfer wrong = new AftpFileTransfer("127.0.0.1", port, "bob", "nope",
                AftpFileTransfer.SecurityMode.modeFor(""));
        FileTransferException refused = assertThrows(FileTransferException.class, wrong::connect);
        assertEquals("Login as bob: access denied", refused.getMessage());
        assertFalse(wrong.isConnected());
    }

    @Test
    void listsAndEntersFolders() throws Exception {
        new File(served(), "a").mkdir();
        Files.write(new File(served(), "a/x.txt").toPath(), new byte[5]);
        connect();
        assertEquals(List.of("a/"), names(client));
        client.setDir("a");
        assertEquals("/a", client.getDir());
        assertEquals(List.of("x.txt:5"), names(client));
        client.setDir("../..");
        assertEquals("/", client.getDir());
        assertThrows(FileTransferException.class, () -> client.setDir("missing"));
    }

    @Test
    void makesFolders() throws Exception {
        connect().makeDir("d");
        assertTrue(new File(served(), "d").isDirectory());
        client.makeDirRecursive("d/e/f");
        assertTrue(new File(served(), "d/e/f").isDirectory());
        assertEquals("d: already exists", assertThrows(FileTransferException.class, () -> client.makeDir("d"))
                .getMessage());
    }

    @Test
    void deletesFilesAndFolders() throws Exception {
        new File(served(), "d/e").mkdirs();
        Files.write(new File(served(), "f").toPath(), new byte[1]);
        connect().deleteFile("f");
        assertThrows(FileTransferException.class, () -> client.deleteDir("d", false));
        client.deleteDir("d", true);
        assertEquals(List.of(), names(client));
        assertFalse(client.exists("f"));
    }

    @Test
    void renames() throws Exception {
        Files.write(new File(served(), "old").toPath(), new byte[3]);
        connect().rename("old", "new");
        assertEquals(List.of("new:3"), names(client));
    }

    private byte[] roundTrip(byte[] data, String name, long minMillis, long maxMillis) throws Exception {
        File local = new File(tmp, name);
        Files.write(local.toPath(), data);
        long start = System.currentTimeMillis();
        client.upload(local, name);
        long took = System.currentTimeMillis() - start;
        assertTrue(took >= minMillis && took < maxMillis, "upload took " + took);
        assertArrayEquals(data, Files.readAllBytes(new File(served(), name).toPath()));

        File back = new File(tmp, "back");
        back.mkdir();
        client.setLocalDir(back);
        start = System.currentTimeMillis();
        client.download(name);
        took = System.currentTimeMillis() - start;
        assertTrue(took >= minMillis && took < maxMillis, "download took " + took);
        return Files.readAllBytes(new File(back, name).toPath());
    }

    private static byte[] random(int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        return data;
    }

    @Test
    void transfersAtTheSiteRate() throws Exception {
        connect().suppressCompressionDecision();
        client.setUploadRate(8000000);
        client.setDownloadRate(8000000);
        byte[] data = random(300000);  // 0.3 s at 8 Mbit/s
        assertArrayEquals(data, roundTrip(data, "r.bin", 250, 5000));
    }

    @Test
    void compressesWhatTheDecisionAllows() throws Exception {
        connect().setCompressionDecision(1024L, TransferDefaults.DEFAULT_CERT_PATHS);
        client.setUploadRate(1000000);
        client.setDownloadRate(1000000);
        byte[] data = String.join("", Collections.nCopies(100000, "compressible ")).getBytes();
        assertArrayEquals(data, roundTrip(data, "t.txt", 0, 3000));  // 10 s at 1 Mbit/s uncompressed
        assertFalse(client.compresses("t.ZIP", 5000));
        assertFalse(client.compresses("t.txt", 1000));
    }

    /** Drops every 10th datagram sent and every 7th received. */
    private static Connection lossy(DatagramTransport transport) {
        return new Connection() {
            private int sent;
            private int received;

            public InetSocketAddress getAddress() {
                return transport.getAddress();
            }

            public void send(Message2 message) throws IOException {
                if (++sent % 10 != 0) {
                    transport.send(message);
                }
            }

            public Message2 receive() throws IOException {
                while (true) {
                    Message2 message = transport.receive();
                    if (++received % 7 != 0) {
                        return message;
                    }
                }
            }

            public void close() {
                transport.close();
            }
        };
    }

    @Test
    void transfersSurviveLostDatagrams() throws Exception {
        timeout = 60000;  // under heavy load the round trips, and with them the resend delays, grow
        connect(new AftpServer(served(), "bob", "pw") {
            protected Connection datagrams(DatagramTransport transport) {
                return lossy(transport);
            }
        }, "pw", AftpFileTransfer.SecurityMode.NONE).setUseCongestionControl(true);
        byte[] data = random(500000);
        assertArrayEquals(data, roundTrip(data, "lost.bin", 0, 60000));
    }

    @Test
    void congestionControlSlowsDownOnLongRoundTripsAndSpeedsUpAgain() throws Exception {
        BlockingQueue<BlobMessage> sent = new LinkedBlockingQueue<>();
        AftpFileTransfer.Sender sender = new AftpFileTransfer.Sender(new PacketDispatcher() {
            public void start(PacketListener listener) {
            }

            public void stop() {
            }

            public void register(int packetId, PacketHandler handler) {
            }

            public void unregister(int packetId) {
            }

            public void send(Message2 packet) {
                sent.add((BlobMessage) packet);
            }
        }, 1, new InetSocketAddress("127.0.0.1", 9), 2000000, true, 10000);
        Thread sending = new Thread(() -> {
            try {
                sender.send(new ByteArrayInputStream(new byte[80 * 1453]));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
        sending.start();
        long lowest = Long.MAX_VALUE;
        for (int acks = 0; sending.isAlive(); ) {
            BlobMessage blob = sent.poll(100, TimeUnit.MILLISECONDS);
            if (blob != null) {
                if (++acks > 10 && acks <= 16) {
                    Thread.sleep(40);  // round trips grow from about nothing to 40 ms and more
                }
                sender.handle(new ArrayMessage(1, blob.second + 1, blob.second + 1, new int[0]));
                lowest = Math.min(lowest, sender.getRate());
            }
        }
        assertTrue(lowest < 2000000, "lowest rate " + lowest);
        assertTrue(sender.getRate() > lowest, "rate " + sender.getRate());
    }
}
