package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.errorDialog;
import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.elrorio.filetransfer.S3TestServer;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.sun.net.httpserver.HttpServer;
import java.awt.Container;
import java.awt.Window;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** S3 sites (type HTTP) connected from the started program (under a display). */
class S3SiteTest {

    @TempDir
    Path home;
    String savedHome;
    AppContext context;

    @BeforeEach
    void start() throws Exception {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        context = SiteManagerTest.startProgram();
    }

    @AfterEach
    void stop() throws Exception {
        if (context.getFileTransfer() != null)
            context.getFileTransfer().disconnect();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        System.setProperty("user.home", savedHome);
    }

    SiteNode site(int port, String secret) {
        SiteNode site = new SiteNode("s3");
        site.setType("HTTP");
        site.setHost("127.0.0.1");
        site.setPort(port);
        site.setUsername("access-key");
        site.setPassword(secret);
        context.getArchiveWriter().addSite(site);
        return site;
    }

    List<String> remoteNames() {
        TransferTableModel model = find((Container) context.getFrame(), ColumnConfig.class).get(0).getTableModel();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++)
            names.add(model.getValueAt(i, 1).toString());
        return names;
    }

    @Test
    void connectListsTheBuckets() throws Exception {
        S3TestServer.connect().makeDir("/listed-bucket");
        context.connectSite(site(S3TestServer.port(), "secret")).join(20000);
        waitFor(context::isConnected);
        waitFor(() -> remoteNames().contains("listed-bucket"));
    }

    @Test
    void aWrongSecretShowsAnError() throws Exception {
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] body = "<Error><Code>SignatureDoesNotMatch</Code><Message>signature</Message></Error>".getBytes();
        refusing.createContext("/", x -> {
            x.sendResponseHeaders(403, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        refusing.start();
        try {
            context.connectSite(site(refusing.getAddress().getPort(), "wrong")).join(20000);
            waitFor(() -> errorDialog() != null);
            assertFalse(context.isConnected());
        } finally {
            refusing.stop(0);
        }
    }
}
