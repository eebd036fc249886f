package com.elrorio.filetransfer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.sftp.Sftp;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.TestSshd;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Consumer;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * SFTP transfers against Apache SSHD (versions 3 and 4).
 */
class SftpTransferTest {

    @TempDir
    static Path dir;
    @TempDir
    Path local;
    static Path root;
    static SshServer server;

    @BeforeAll
    static void start() throws Exception {
        root = Files.createDirectory(dir.resolve("root"));
        Process keygen = new ProcessBuilder("ssh-keygen", "-q", "-m", "PEM", "-t", "rsa", "-b", "2048", "-N", "",
                "-f", dir.resolve("id_rsa").toString()).redirectErrorStream(true).start();
        assertEquals(0, keygen.waitFor());
        server = TestSshd.start(root);
        server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(dir.resolve("id_rsa.pub")));
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop(true);
    }

    private SftpTransfer connect(SshParameters parameters, boolean v4) throws Exception {
        SftpConfiguration configuration = new SftpConfiguration();
        configuration.setUseAdaptiveConnection(v4);
        SftpTransfer transfer = new SftpTransfer(parameters, configuration);
        transfer.setLocalDir(local.toFile());
        transfer.connect();
        assertEquals(v4 ? 4 : 3, ((Sftp) transfer.getImplementation()).getClient().getVersion());
        return transfer;
    }

    private SftpTransfer connect(boolean v4) throws Exception {
        return connect(new SshParameters("127.0.0.1", server.getPort(), "alice", "secret"), v4);
    }

    private static FileTransferListener onProgress(Consumer<FileTransferProgressEvent> action) {
        return (FileTransferListener) Proxy.newProxyInstance(SftpTransferTest.class.getClassLoader(),
                new Class[] {FileTransferListener.class}, (proxy, method, args) -> {
                    if (args != null && args[0] instanceof FileTransferProgressEvent) {
                        action.accept((FileTransferProgressEvent) args[0]);
                    }
                    return method.getName().equals("equals") ? (Object) (proxy == args[0]) : null;
                });
    }

    private static Map<String, RemoteFileEntry> list(FileTransfer transfer) throws Exception {
        Map<String, RemoteFileEntry> entries = new HashMap<>();
        for (Enumeration e = transfer.getDirListing(); e.hasMoreElements();) {
            RemoteFileEntry entry = (RemoteFileEntry) e.nextElement();
            entries.put(entry.getFilename(), entry);
        }
        return entries;
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void managesFoldersAndTransfersFiles(boolean v4) throws Exception {
        SftpTransfer transfer = connect(v4);
        String top = v4 ? "v4" : "v3";
        transfer.makeDirRecursive(top + "/a/b");
        assertTrue(transfer.directoryExists(top + "/a/b"));
        assertFalse(transfer.directoryExists(top + "/a/x"));
        transfer.setDir(top + "/a");
        assertEquals("/" + top + "/a", transfer.getDir());
        byte[] data = new byte[200001];
        new Random(v4 ? 4 : 3).nextBytes(data);
        Files.write(local.resolve("f.bin"), data);
        transfer.setBlockSize(4096);
        transfer.setMaxRequests(5);
        long[] progress = {0};
        transfer.addFileTransferListener(onProgress(event -> progress[0] = event.getBytes()));
        transfer.upload("f.bin", "g.bin");
        assertEquals(data.length, progress[0]);
        assertArrayEquals(data, Files.readAllBytes(root.resolve(top + "/a/g.bin")));
        Map<String, RemoteFileEntry> entries = list(transfer);
        assertEquals(2, entries.size());
        assertTrue(entries.get("b").isDirectory());
        assertEquals(data.length, entries.get("g.bin").getSize());
        assertFalse(entries.get("g.bin").isDirectory());
        transfer.rename("g.bin", "b/h.bin");
        assertFalse(transfer.exists("g.bin"));
        transfer.setDir("b");
        transfer.download("h.bin");
        assertArrayEquals(data, Files.readAllBytes(local.resolve("h.bin")));
        transfer.setDir("/");
        transfer.deleteDir(top, true);
        assertFalse(Files.exists(root.resolve(top)));
        transfer.disconnect();
        assertFalse(transfer.isConnected());
    }

    @Test
    void logsInWithKeyFile() throws Exception {
        File key = dir.resolve("id_rsa").toFile();
        SftpTransfer transfer = connect(new SshParameters("127.0.0.1", server.getPort(), "bob", key), false);
        transfer.makeDir("bob");
        assertTrue(Files.isDirectory(root.resolve("bob")));
        transfer.deleteDir("bob", false);
        transfer.disconnect();
    }

    @Test
    void asciiModeConvertsLineEndingsAsTheSiteSays() throws Exception {
        SftpTransfer transfer = connect(false);
        transfer.setLineSeparator("\r\n");
        transfer.setAscii();
        Files.write(local.resolve("t.txt"), "one\ntwo\r\nthree\r".getBytes("US-ASCII"));
        transfer.upload("t.txt", "t.txt");
        assertEquals("one\r\ntwo\r\nthree\r\n", Files.readString(root.resolve("t.txt")));
        transfer.download("u.txt", "t.txt");
        String n = System.lineSeparator();
        assertEquals("one" + n + "two" + n + "three" + n, Files.readString(local.resolve("u.txt")));
        transfer.setBinary();
        transfer.download("v.txt", "t.txt");
        assertEquals("one\r\ntwo\r\nthree\r\n", Files.readString(local.resolve("v.txt")));
        transfer.deleteFile("t.txt");
        transfer.disconnect();
    }

    @Test
    void interruptedOrFailedTransferLeavesSessionUsable() throws Exception {
        SftpTransfer transfer = connect(false);
        transfer.setBlockSize(1024);
        Files.write(local.resolve("big.bin"), new byte[100000]);
        transfer.addFileTransferListener(onProgress(event -> {
            if (event.getBytes() > 20000) {
                transfer.interrupt();
            }
        }));
        assertThrows(FileTransferException.class, () -> transfer.upload("big.bin", "big.bin"));
        assertTrue(transfer.interrupted());
        transfer.reset();
        assertThrows(FileTransferException.class, () -> transfer.download("missing.bin"));
        assertThrows(FileTransferException.class, () -> transfer.setDir("missing"));
        Files.write(local.resolve("small.txt"), "ok".getBytes("US-ASCII"));
        transfer.upload("small.txt", "small.txt");
        assertEquals("ok", Files.readString(root.resolve("small.txt")));
        transfer.disconnect();
    }
}
