package com.elrorio.inet.transfer2;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.transfer.ListingException;
import com.elrorio.inet.transfer.TestFtpServer;

/** The public calls of the FTPS engine, against a server that wants TLS and a client certificate. */
class SessionTest {

    @TempDir
    static File keys;
    static TestFtpServer server;
    static KeyStore store;
    @TempDir
    File local;

    @BeforeAll
    static void start() throws Exception {
        File file = TestFtpServer.makeKeyStore(keys);
        server = new TestFtpServer(true, file, false, true);
        store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, "secret".toCharArray());
        }
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private Session session(String host) throws ListingException {
        Session session = new Session(host, "user", "pass");
        session.setPort(server.port);
        session.setTimeout(10000);
        session.setKeyStore(store, "secret");
        return session;
    }

    @Test
    void streamsWriteAppendAndReadFromAnOffset() throws Exception {
        Session session = session("127.0.0.1");
        OutputStream out = new UploadOutputStream(session, true, false, "s.bin", 0, false);
        out.write(new byte[5000]);
        out.close();
        out = new UploadOutputStream(session, false, false, "s.bin", 0, true);
        out.write("tail".getBytes());
        out.close();
        assertEquals(5004, new File(server.root, "s.bin").length());
        InputStream in = new DownloadInputStream(session, false, true, "s.bin", 5000);
        assertEquals("tail", new String(in.readAllBytes()));
        in.close();
        assertFalse(session.isConnected());
        assertTrue(new File(server.root, "s.bin").delete());
    }

    @Test
    void filesGoUpAndDownOverFurtherSecureConnections() throws Exception {
        File up = new File(local, "up");
        new File(up, "a/b").mkdirs();
        Vector<String> files = new Vector<String>();
        files.add(Files.write(new File(up, "a/x").toPath(), new byte[100]).toString());
        files.add(Files.write(new File(up, "a/b/y").toPath(), new byte[200]).toString());
        Session session = session("127.0.0.1");
        List<String> log = new CopyOnWriteArrayList<String>();
        Logger logger = Logger.getAnonymousLogger();
        logger.setLevel(Level.FINE);
        logger.addHandler(new StreamHandler() {
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }
        });
        session.setLogger(logger);
        session.connect();
        assertTrue(log.contains("PASS ****"), log.toString());
        assertFalse(log.contains("PASS pass"), log.toString());
        session.makeDir("/r");
        session.uploadFiles(files, up, "/r", 1, false);
        assertEquals(200, new File(server.root, "r/a/b/y").length());
        Vector<String> remote = new Vector<String>();
        remote.add("/r/a/x");
        remote.add("/r/a/b/y");
        File down = new File(local, "down");
        session.downloadFiles(remote, "/r", down, 2, false);
        assertEquals(100, new File(down, "a/x").length());
        assertEquals(200, new File(down, "a/b/y").length());
        remote.add("/r/missing");
        assertThrows(ListingException.class, () -> session.downloadFiles(remote, "/r", down, 1, false));
        session.disconnect();

        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            session.setPort(closed.getLocalPort());
        }
        assertThrows(ListingException.class, () -> session.uploadFiles(files, up, "/r", 1, false));
        remote.remove("/r/missing");
        assertThrows(ListingException.class, () -> session.downloadFiles(remote, "/r", down, 1, false));
    }

    @Test
    void anUnknownHostFailsToConnect() {
        assertThrows(ListingException.class, () -> session("no-such-host.invalid").connect());
    }
}
