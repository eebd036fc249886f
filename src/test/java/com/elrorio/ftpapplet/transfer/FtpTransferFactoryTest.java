package com.elrorio.ftpapplet.transfer;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.tree.SiteNode;

class FtpTransferFactoryTest {

    /** The program's timeout is in milliseconds: a server that never greets fails the connect within it. */
    @Test
    void silentServerTimesOutInMilliseconds() throws Exception {
        AppContext before = TransferFactory.applet;
        TransferFactory.applet = new AppContext();
        TransferFactory.applet.setTimeout(300);
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            SiteNode site = new SiteNode();
            site.setType(TransferFactory.FTP);
            site.setHost("127.0.0.1");
            site.setPort(silent.getLocalPort());
            FileTransfer transfer = TransferFactory.createTransfer(site);
            assertTimeoutPreemptively(Duration.ofSeconds(5),
                    () -> assertThrows(FileTransferException.class, transfer::connect));
        } finally {
            TransferFactory.applet = before;
        }
    }
}
