package com.elrorio.inet.ssh.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.inet.sftp.SftpClient;
import com.elrorio.inet.sftp.SftpConfiguration;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.v3.SftpClient3;
import com.elrorio.inet.ssh.auth.AuthenticationException;
import com.elrorio.inet.ssh.transport.InvalidHostKeyException;
import com.elrorio.inet.ssh.util.HostKeyVerifier;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Logs in to an in-process Apache SSHD (ECDSA host key) and lists a folder through the sftp subsystem.
 */
class SshConnectionTest {

    @TempDir
    static Path dir;
    static SshServer server;
    static File key;

    @BeforeAll
    static void start() throws Exception {
        Files.createDirectory(dir.resolve("home"));
        Files.write(dir.resolve("home/hello.txt"), "hello".getBytes("US-ASCII"));
        key = dir.resolve("id_rsa").toFile();
        Process keygen = new ProcessBuilder("ssh-keygen", "-q", "-m", "PEM", "-t", "rsa", "-b", "2048", "-N", "",
                "-f", key.getPath()).redirectErrorStream(true).start();
        assertEquals(0, keygen.waitFor());
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        server.setPasswordAuthenticator((user, password, session) -> "alice".equals(user) && "secret".equals(password));
        server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(dir.resolve("id_rsa.pub")));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(dir.resolve("home")));
        server.start();
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop(true);
    }

    private static SshConnection connect(SshParameters parameters) throws Exception {
        SshConnection connection = new SshConnection(parameters);
        connection.connect();
        return connection;
    }

    private static List<String> list(SshConnection connection, SftpConfiguration configuration) throws Exception {
        SftpClient sftp = SftpClient.create(SftpClient3.class,
                connection.openSubsystem("sftp", configuration.isStartSubsystemReplyNeeded()), configuration);
        byte[] handle = sftp.opendir("/");
        List<String> names = new ArrayList<String>();
        for (SftpName name : sftp.readdir(handle))
            names.add(name.getFileName("UTF-8"));
        sftp.close(handle);
        sftp.close();
        return names;
    }

    @Test
    void passwordLoginListsFolderThroughSftp() throws Exception {
        SshConnection connection = connect(new SshParameters("127.0.0.1", server.getPort(), "alice", "secret"));
        assertTrue(list(connection, new SftpConfiguration()).contains("hello.txt"));
        connection.close();
    }

    @Test
    void keyFileLoginListsFolderWithoutSubsystemReply() throws Exception {
        SshConnection connection = connect(new SshParameters("127.0.0.1", server.getPort(), "bob", key));
        SftpConfiguration configuration = new SftpConfiguration();
        configuration.setStartSubsystemReplyNeeded(false);
        assertTrue(list(connection, configuration).contains("hello.txt"));
        connection.close();
    }

    @Test
    void wrongPasswordIsRefused() {
        assertThrows(AuthenticationException.class,
                () -> connect(new SshParameters("127.0.0.1", server.getPort(), "alice", "wrong")));
    }

    @Test
    void refusedHostKeyEndsConnection() {
        int[] asked = {0};
        SshParameters parameters = new SshParameters("127.0.0.1", server.getPort(), "alice", "secret");
        parameters.setHostKeyVerifier((address, hostKey) -> {
            asked[0]++;
            throw new HostKeyVerifier.VerificationException();
        });
        assertThrows(InvalidHostKeyException.class, () -> connect(parameters));
        assertEquals(1, asked[0]);
    }
}
