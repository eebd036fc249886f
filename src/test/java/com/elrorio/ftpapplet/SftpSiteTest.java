package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.errorDialog;
import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.filetransfer.SftpTransfer;
import com.elrorio.ftpapplet.tree.ArchiveWriter;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.sftp.TestSshd;

import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.config.keys.AuthorizedKeysAuthenticator;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SFTP sites connected from the started program (under a display), with the host-key prompt. */
class SftpSiteTest {

    @TempDir
    static Path dir;
    static SshServer server;
    @TempDir
    Path home;
    String savedHome;
    AppContext context;

    @BeforeAll
    static void startServer() throws Exception {
        Process keygen = new ProcessBuilder("ssh-keygen", "-q", "-m", "PEM", "-t", "rsa", "-b", "2048", "-N", "",
                "-f", dir.resolve("id_rsa").toString()).redirectErrorStream(true).start();
        assertEquals(0, keygen.waitFor());
        server = TestSshd.start(Files.createDirectory(dir.resolve("root")));
        server.setPublickeyAuthenticator(new AuthorizedKeysAuthenticator(dir.resolve("id_rsa.pub")));
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.stop(true);
    }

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

    SiteNode site(String type, String user, String password) {
        SiteNode site = new SiteNode("sftp");
        site.setType(type);
        site.setHost("127.0.0.1");
        site.setPort(server.getPort());
        site.setUsername(user);
        site.setPassword(password);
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

    static ActionController prompt() {
        for (Window w : Window.getWindows())
            if (w instanceof ActionController && w.isShowing())
                return (ActionController) w;
        return null;
    }

    /** Connects as the site manager does, answering the host-key prompt with the choice, if given. */
    void connect(SiteNode site, Consumer<ActionController> choice) throws Exception {
        Thread thread = context.connectSite(site);
        if (choice != null) {
            waitFor(() -> prompt() != null);
            ActionController prompt = prompt();
            SwingUtilities.invokeLater(() -> choice.accept(prompt));
        }
        thread.join(10000);
        assertNull(prompt());
    }

    @Test
    void hostKeyPromptHonoursEachChoice() throws Exception {
        SiteNode site = site("SFTP", "alice", "secret");
        connect(site, ActionController::fireAction);
        assertFalse(context.isConnected());
        waitFor(() -> errorDialog() != null);
        SwingUtilities.invokeAndWait(() -> errorDialog().dispose());

        connect(site, ActionController::performSecondaryAction);
        assertTrue(context.isConnected());
        assertEquals(Set.of(), site.getExclusions());
        context.getFileTransfer().disconnect();

        connect(site, ActionController::performPrimaryAction);
        assertTrue(context.isConnected());
        assertEquals(1, site.getExclusions().size());
        SiteNode saved = new ArchiveWriter(null, context.getArchiveWriter().getFile()).findNode("sftp");
        assertEquals(site.getExclusions(), saved.getExclusions());
        context.getFileTransfer().disconnect();

        connect(saved, null);
        assertTrue(context.isConnected());
    }

    @Test
    void keyFileSiteWithoutHostKeyCheckConnects() throws Exception {
        SiteNode site = site("SFTP Insecure", "bob", "");
        site.setSendKeepAlive(true);
        site.setInitialDir(dir.resolve("id_rsa").toString());
        site.setEncoding("");
        Files.write(dir.resolve("root/hello.txt"), new byte[5]);
        connect(site, null);
        assertTrue(context.isConnected());
        waitFor(() -> remoteNames().contains("hello.txt"));
        SftpTransfer transfer = (SftpTransfer) context.getFileTransfer();
        transfer.makeDir("bob");
        assertTrue(Files.isDirectory(dir.resolve("root/bob")));
    }
}
