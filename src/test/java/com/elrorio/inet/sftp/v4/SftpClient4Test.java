package com.elrorio.inet.sftp.v4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.file.ExistsMode;
import com.elrorio.inet.file.FileType;
import com.elrorio.inet.file.OpenMode;
import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.SftpFile;
import com.elrorio.inet.sftp.TestSshd;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;
import com.elrorio.inet.ssh.connection.SshConnection;
import com.elrorio.inet.ssh.util.SshParameters;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SftpClient4 over SSH against Apache SSHD's sftp subsystem, which answers version 4.
 */
class SftpClient4Test {

    @TempDir
    static Path dir;
    private static SshServer server;
    private SshConnection connection;
    private SftpClient4 client;

    @BeforeAll
    static void startServer() throws Exception {
        server = TestSshd.start(dir);
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop(true);
    }

    @BeforeEach
    void connect() throws Exception {
        connection = new SshConnection(new SshParameters("127.0.0.1", server.getPort(), "alice", "secret"));
        connection.connect();
        client = (SftpClient4) SftpClient.create(SftpClient4.class, connection.openSubsystem("sftp", true),
                new SftpConfiguration());
        assertEquals(4, client.getVersion());
    }

    @AfterEach
    void stop() throws Exception {
        client.close();
        connection.close();
    }

    @Test
    void makesStatsAndListsWithVersion4Attributes() throws Exception {
        Files.writeString(dir.resolve("a.txt"), "12345");
        SftpFileAttributes2 attrs = new SftpFileAttributes2();
        attrs.setType(FileType.DIRECTORY);
        client.mkdir("/sub", attrs);
        assertTrue(Files.isDirectory(dir.resolve("sub")));
        assertEquals(5, client.stat("/a.txt").getSize());
        assertEquals(FileType.REGULAR, client.lstat("/a.txt").getType());
        Map<String, FileType> types = new HashMap<>();
        byte[] handle = client.opendir("/");
        for (SftpName[] batch; (batch = client.readdir(handle)) != null;) {
            for (SftpName name : batch) {
                types.put(name.getFileName("UTF-8"), name.getAttrs().getType());
            }
        }
        client.close(handle);
        assertEquals(FileType.DIRECTORY, types.get("sub"));
        assertEquals(FileType.REGULAR, types.get("a.txt"));
    }

    @Test
    void readsAndWritesThroughRandomAccessFile() throws Exception {
        SftpFile file = (SftpFile) client.getFile(client.getFile("/"), "r.txt");
        SftpRandomAccessFile2 raf = new SftpRandomAccessFile2(file, OpenMode.READ_WRITE, ExistsMode.CREATE);
        byte[] data = "version four".getBytes(StandardCharsets.US_ASCII);
        raf.write(data, 0, data.length);
        raf.seek(8);
        byte[] b = new byte[4];
        assertEquals(4, raf.read(b, 0, 4));
        assertEquals("four", new String(b, StandardCharsets.US_ASCII));
        assertEquals(12, raf.length());
        raf.close();
        assertEquals("version four", Files.readString(dir.resolve("r.txt")));
    }
}
