package com.elrorio.ftpapplet.transfer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import aftpserver.AftpServer;
import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.tree.SiteNode;

class AftpTransferFactoryTest {

    @TempDir
    File tmp;

    /** An AFTP site, with a new site's rates and compression decision, connects and uploads to the stand-in server. */
    @Test
    void aftpSiteConnectsAndUploads() throws Exception {
        TransferFactory.applet = new AppContext();
        File served = new File(tmp, "served");
        served.mkdir();
        AftpServer server = new AftpServer(served, "user", "pass");
        try {
            SiteNode site = new SiteNode();
            site.setType(TransferFactory.AFTP);
            site.setHost("127.0.0.1");
            site.setPort(server.start("127.0.0.1", 0));
            site.setUsername("user");
            site.setPassword("pass");
            FileTransfer transfer = TransferFactory.createTransfer(site);
            assertTrue(transfer instanceof AftpFileTransfer);
            transfer.setTimeout(10000);
            transfer.connect();
            assertEquals("/", transfer.getDir());
            File file = new File(tmp, "a.txt");
            Files.write(file.toPath(), new byte[5000]);
            transfer.upload(file, "a.txt");
            assertArrayEquals(new byte[5000], Files.readAllBytes(new File(served, "a.txt").toPath()));
            transfer.disconnect();
        } finally {
            server.stop();
        }
    }
}
