package com.elrorio.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.apache.sshd.server.SshServer;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.inet.sftp.TestSshd;
import com.elrorio.inet.transfer.TestFtpServer;

class ConnectionSettingsTest {

    private static final Class<?>[] TRANSFERS = {FtpTransfer.class, FtpsImplicitTransfer.class, FtpsTransfer.class,
            SftpTransfer.class};

    @ParameterizedTest
    @ValueSource(ints = {ConnectionSettings.TYPE_FTP, ConnectionSettings.TYPE_FTPS_IMPLICIT, ConnectionSettings.TYPE_FTPS,
            ConnectionSettings.TYPE_SFTP})
    void opensATransferOfItsType(int type, @TempDir Path dir) throws Exception {
        SshServer sshd = null;
        TestFtpServer ftp = null;
        if (type == ConnectionSettings.TYPE_SFTP) {
            sshd = TestSshd.start(dir);
        } else if (type == ConnectionSettings.TYPE_FTP) {
            ftp = new TestFtpServer();
        } else {
            ftp = new TestFtpServer(true, TestFtpServer.makeKeyStore(dir.toFile()), type == 1, false);
        }
        try {
            ConnectionSettings settings = new ConnectionSettings("127.0.0.1", "user", ftp == null ? "secret" : "pass");
            settings.setType(type);
            settings.setProxyType("NONE");
            if (sshd != null) {
                assertEquals(22, new ConnectionSettings(settings).openTransfer().getPort());
            }
            settings.setPort(ftp == null ? sshd.getPort() : ftp.port);
            FileTransfer transfer = settings.openTransfer();
            assertEquals(TRANSFERS[type], transfer.getClass());
            transfer.connect();
            transfer.makeDir("made");
            assertSame(transfer, settings.openTransfer());
            assertFalse(transfer.isConnected());
            assertTrue(new File(ftp == null ? dir.toFile() : ftp.root, "made").isDirectory());
        } finally {
            if (ftp != null) {
                ftp.close();
            } else {
                sshd.stop(true);
            }
        }
    }
}
