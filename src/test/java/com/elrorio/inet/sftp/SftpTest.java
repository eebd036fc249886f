package com.elrorio.inet.sftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An SFTP session over SSH against Apache SSHD.
 */
class SftpTest {

    @TempDir
    static Path dir;
    private static SshServer server;

    @BeforeAll
    static void startServer() throws Exception {
        server = TestSshd.start(dir);
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop(true);
    }

    private static Sftp connect(boolean adaptive) throws Exception {
        SftpConfiguration configuration = new SftpConfiguration();
        configuration.setUseAdaptiveConnection(adaptive);
        Sftp sftp = new Sftp(new SshParameters("127.0.0.1", server.getPort(), "alice", "secret"), configuration);
        sftp.connect();
        assertTrue(sftp.isConnected());
        return sftp;
    }

    @Test
    void transfersAndManagesFiles() throws Exception {
        Sftp sftp = connect(false);
        assertEquals(3, sftp.getClient().getVersion());
        sftp.makeDir("work");
        sftp.setDir("work");
        assertEquals("/work", sftp.getDir());
        byte[] data = new byte[100000];
        new java.util.Random(1).nextBytes(data);
        sftp.setBlockSize(8192);
        assertEquals(data.length, sftp.upload(new ByteArrayInputStream(data), "f.bin"));
        assertArrayEquals(data, Files.readAllBytes(dir.resolve("work/f.bin")));
        sftp.rename("f.bin", "g.bin");
        SftpName[] names = sftp.list(".");
        assertEquals(1, names.length);
        assertEquals("g.bin", names[0].getFileName("UTF-8"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(data.length, sftp.download("/work/g.bin", out));
        assertArrayEquals(data, out.toByteArray());
        assertTrue(sftp.exists("g.bin"));
        sftp.deleteFile("g.bin");
        assertFalse(sftp.exists("g.bin"));
        assertThrows(SftpException.class, () -> sftp.setDir("/missing"));
        sftp.setDir("..");
        sftp.deleteDir("work");
        assertFalse(Files.exists(dir.resolve("work")));
        sftp.disconnect();
        assertFalse(sftp.isConnected());
    }

    @Test
    void adaptiveConnectionAsksForVersion4() throws Exception {
        Sftp sftp = connect(true);
        assertEquals(4, sftp.getClient().getVersion());
        sftp.makeDir("v4");
        assertTrue(Files.isDirectory(dir.resolve("v4")));
        sftp.disconnect();
    }
}
