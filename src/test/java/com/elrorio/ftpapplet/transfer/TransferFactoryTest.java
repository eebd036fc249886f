package com.elrorio.ftpapplet.transfer;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.transfer.TestFtpServer;

class TransferFactoryTest {

    /** A new site is FTP; its transfer, made by the factory of its type, logs in with the site's user and password. */
    @Test
    void ftpSiteConnects() throws Exception {
        TransferFactory.applet = new AppContext();
        try (TestFtpServer server = new TestFtpServer()) {
            SiteNode site = new SiteNode();
            site.setHost("127.0.0.1");
            site.setPort(server.port);
            site.setUsername("user");
            site.setPassword("pass");
            FileTransfer transfer = TransferFactory.createTransfer(site);
            assertTrue(transfer instanceof FtpTransfer);
            transfer.setTimeout(10);
            transfer.connect();
            assertTrue(transfer.isConnected());
            assertEquals("/", transfer.getDir());
            transfer.disconnect();
            site.setPassword("wrong");
            FileTransfer refused = TransferFactory.createTransfer(site);
            assertThrows(Exception.class, refused::connect);
        }
    }
}
