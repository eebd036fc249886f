package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.inet.transfer.CommandEvent;
import com.elrorio.inet.transfer.TestFtpServer;
import com.elrorio.inet.transfer.TransferListenerAdapter;
import com.elrorio.inet.transfer2.Session;
import com.elrorio.inet.transfer2.SslSessionListener;

class FtpsTransferTest {

    @TempDir
    static File keys;
    static File keyStore;
    @TempDir
    File local;
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

    @BeforeAll
    static void makeKeyStore() throws Exception {
        keyStore = TestFtpServer.makeKeyStore(keys);
    }

    private <T extends FtpsTransfer> T open(T ftps) {
        ftps.setTimeout(10000);
        ftps.setLocalDir(local);
        ((Session) ftps.getImplementation()).addListener(new TransferListenerAdapter() {
            public void onEvent(CommandEvent event) {
                commands.add(event.getCommand());
            }
        });
        return ftps;
    }

    @Test
    void explicitTlsListsChangesFoldersAndTransfers() throws Exception {
        try (TestFtpServer server = new TestFtpServer(true, keyStore, false, false)) {
            FtpsTransfer ftps = open(new FtpsTransfer("127.0.0.1", "user", "pass", server.port));
            ftps.connect();
            assertTrue(commands.containsAll(List.of("AUTH TLS", "PBSZ 0", "PROT P")));
            ftps.makeDir("d");
            ftps.setDir("d");
            assertEquals("/d", ftps.getDir());
            ftps.upload(Files.write(new File(local, "a").toPath(), new byte[50000]).toFile(), "up");
            RemoteFileEntry entry = (RemoteFileEntry) ftps.getDirListing().nextElement();
            assertEquals("up", entry.getFilename());
            assertEquals(50000, entry.getSize());
            ftps.rename("up", "moved");
            ftps.download("copy", "moved");
            assertEquals(50000, new File(local, "copy").length());
            ftps.deleteFile("moved");
            assertFalse(ftps.getDirListing().hasMoreElements());
            ftps.setDir("/");
            ftps.deleteDir("d", false);
            assertFalse(new File(server.root, "d").exists());
            ftps.disconnect();
        }
    }

    @Test
    void implicitTlsConnectsWithoutAuthAndTransfers() throws Exception {
        try (TestFtpServer server = new TestFtpServer(true, keyStore, true, false)) {
            Files.write(new File(server.root, "f").toPath(), new byte[3000]);
            FtpsTransfer ftps = open(new FtpsImplicitTransfer("127.0.0.1", "user", "pass", server.port));
            ftps.connect();
            assertFalse(commands.contains("AUTH TLS"));
            Enumeration<?> listing = ftps.getDirListing();
            assertEquals("f", ((RemoteFileEntry) listing.nextElement()).getFilename());
            ftps.download("f");
            assertEquals(3000, new File(local, "f").length());
            ftps.disconnect();
        }
    }

    /** A listener that records the certificate it is shown and gives one answer. */
    static class Answer implements SslSessionListener {
        final boolean accept;
        String subject;

        Answer(boolean accept) {
            this.accept = accept;
        }

        public boolean shouldRetry() {
            return accept;
        }

        public void handleSession(SSLSession session) {
            try {
                subject = ((X509Certificate) session.getPeerCertificates()[0]).getSubjectX500Principal().getName();
            } catch (SSLPeerUnverifiedException e) {
                subject = e.toString();
            }
        }
    }

    @Test
    void untrustedCertificateIsShownAndRefusalEndsTheConnection() throws Exception {
        try (TestFtpServer server = new TestFtpServer(true, keyStore, false, false)) {
            FtpsTransfer refused = open(new FtpsTransfer("127.0.0.1", "user", "pass", server.port));
            Answer no = new Answer(false);
            refused.setSslSessionListener(no);
            assertThrows(FileTransferException.class, refused::connect);
            assertFalse(refused.isConnected());
            assertEquals("CN=127.0.0.1", no.subject);
            assertFalse(commands.stream().anyMatch(c -> c.startsWith("USER") || c.startsWith("PASS")));
            FtpsTransfer accepted = open(new FtpsTransfer("127.0.0.1", "user", "pass", server.port));
            Answer yes = new Answer(true);
            accepted.setSslSessionListener(yes);
            accepted.connect();
            assertEquals("CN=127.0.0.1", yes.subject);
            assertFalse(accepted.getDirListing().hasMoreElements());
            accepted.disconnect();
        }
    }

    @Test
    void clientCertificateFromAKeyStoreIsPresented() throws Exception {
        try (TestFtpServer server = new TestFtpServer(true, keyStore, false, true)) {
            FtpsTransfer without = open(new FtpsTransfer("127.0.0.1", "user", "pass", server.port));
            assertThrows(FileTransferException.class, () -> {
                without.connect();
                without.getDirListing();
            });
            FtpsTransfer ftps = open(new FtpsTransfer("127.0.0.1", "user", "pass", server.port));
            FileTransferException wrong = assertThrows(FileTransferException.class,
                    () -> ftps.setKeyStore(keyStore.getPath(), "nope", "PKCS12"));
            assertEquals("Wrong key store password", wrong.getMessage());
            ftps.setKeyStore(keyStore.getPath(), "secret", "PKCS12");
            ftps.connect();
            assertFalse(ftps.getDirListing().hasMoreElements());
            ftps.disconnect();
        }
    }
}
