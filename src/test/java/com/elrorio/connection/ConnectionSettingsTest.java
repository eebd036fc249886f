package com.elrorio.connection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.inet.transfer.TestFtpServer;

class ConnectionSettingsTest {

    @Test
    void opensAnFtpTransfer() throws Exception {
        try (TestFtpServer server = new TestFtpServer()) {
            ConnectionSettings settings = new ConnectionSettings("127.0.0.1", "user", "pass");
            settings.setPort(server.port);
            settings.setProxyType("NONE");
            FileTransfer transfer = settings.openTransfer();
            assertInstanceOf(FtpTransfer.class, transfer);
            transfer.connect();
            transfer.makeDir("made");
            assertSame(transfer, settings.openTransfer());
            assertFalse(transfer.isConnected());
            assertTrue(new File(server.root, "made").isDirectory());
        }
    }
}
