package com.elrorio.filetransfer;

import com.adobe.testing.s3mock.S3MockApplication;
import com.elrorio.ftpapplet.AppContext;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.tree.SiteNode;
import java.util.HashMap;
import java.util.Map;

/** One in-process s3mock for the S3 tests, started on first use; the test JVM's exit ends it. */
public class S3TestServer {

    private static S3MockApplication server;

    public static synchronized int port() {
        if (server == null) {
            // s3mock is Spring Boot: keep it off the logging setup that the other test servers share
            System.setProperty("org.springframework.boot.logging.LoggingSystem", "none");
            server = S3MockApplication.start(new HashMap<>(Map.of(S3MockApplication.PROP_HTTP_PORT, 0,
                    S3MockApplication.PROP_HTTPS_PORT, 0, S3MockApplication.PROP_SILENT, true,
                    "server.address", "127.0.0.1")));
        }
        return server.getHttpPort();
    }

    /** An S3 site as the program keeps it: type HTTP, this machine's host and port, access key and secret. */
    public static S3FileTransfer site(int port, String secret) throws Exception {
        TransferFactory.applet = new AppContext();
        SiteNode site = new SiteNode();
        site.setType(TransferFactory.HTTP);
        site.setHost("127.0.0.1");
        site.setPort(port);
        site.setUsername("key");
        site.setPassword(secret);
        return (S3FileTransfer) TransferFactory.createTransfer(site);
    }

    public static S3FileTransfer connect() throws Exception {
        S3FileTransfer t = site(port(), "secret");
        t.connect();
        return t;
    }
}
