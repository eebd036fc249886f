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
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JTable;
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
        return FileOperationsTest.names(find((Container) context.getFrame(), ColumnConfig.class).get(0).getTableModel());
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

    /** Connects to an SFTP site without the host-key prompt; the local pane shows the folder local. */
    Path connectInsecure() throws Exception {
        connect(site("SFTP Insecure", "alice", "secret"), null);
        assertTrue(context.isConnected());
        Path local = Files.createDirectories(home.resolve("local"));
        context.setLocalDirectory(local.toFile());
        return local;
    }

    /** Lists the folder of a pane again, selects the names and starts the action. */
    void selectThen(JTable table, Runnable start, String... names) throws Exception {
        context.refresh();
        waitFor(() -> TransferQueueTest.rowsOf(table, names).length == names.length && !context.getPoller().isBusy());
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            for (int row : TransferQueueTest.rowsOf(table, names))
                table.addRowSelectionInterval(row, row);
        });
        start.run();
    }

    JTable localTable() {
        return context.getLocalView().getTable();
    }

    JTable remoteTable() {
        return ColumnConfig.getTable(context.getRemoteView());
    }

    int completed() {
        return context.getTransferPanel().getSecondModel().getRowCount();
    }

    @Test
    void uploadsAndDownloadsFilesAndFolderTrees() throws Exception {
        Path root = dir.resolve("root");
        Files.writeString(root.resolve("x.txt"), "ex");
        Files.createDirectories(root.resolve("rtree/sub"));
        Files.writeString(root.resolve("rtree/sub/y.txt"), "why");
        Path local = connectInsecure();
        Files.writeString(local.resolve("a.txt"), "alpha");
        Files.createDirectories(local.resolve("tree/sub"));
        Files.writeString(local.resolve("tree/sub/c.txt"), "gamma");
        selectThen(localTable(), context::startLocal, "a.txt", "tree");
        waitFor(() -> completed() == 2);
        assertEquals("alpha", Files.readString(root.resolve("a.txt")));
        assertEquals("gamma", Files.readString(root.resolve("tree/sub/c.txt")));
        selectThen(remoteTable(), context::startRemote, "x.txt", "rtree");
        waitFor(() -> completed() == 4);
        assertEquals("ex", Files.readString(local.resolve("x.txt")));
        assertEquals("why", Files.readString(local.resolve("rtree/sub/y.txt")));
    }

    @Test
    void asciiTransferWritesTheLineEndingsTheSiteSays() throws Exception {
        Path root = dir.resolve("root");
        Files.writeString(root.resolve("dos.txt"), "one\r\ntwo\r\n");
        context.setParameter("lineEnding", "windows");
        Path local = connectInsecure();
        Files.writeString(local.resolve("unix.txt"), "one\ntwo\n");
        SwingUtilities.invokeAndWait(() -> find((Container) context.getFrame(), AlternateRadioButton.class).get(0)
                .doClick(0));
        selectThen(localTable(), context::startLocal, "unix.txt");
        waitFor(() -> completed() == 1);
        assertEquals("one\r\ntwo\r\n", Files.readString(root.resolve("unix.txt")));
        selectThen(remoteTable(), context::startRemote, "dos.txt");
        waitFor(() -> completed() == 2);
        assertEquals("one\ntwo\n", Files.readString(local.resolve("dos.txt")));
    }

    @Test
    void renamesMakesAFolderAndDeletesAFolderTree() throws Exception {
        Path root = dir.resolve("root");
        Files.createDirectories(root.resolve("gone/inner"));
        Files.writeString(root.resolve("gone/inner/z.txt"), "zed");
        Files.writeString(root.resolve("old.txt"), "old");
        connectInsecure();
        Resources buttons = context.getRemoteResources();
        waitFor(() -> buttons.getButton(4).isEnabled());
        selectThen(remoteTable(), () -> {}, "old.txt");
        FileOperationsTest.answer(() -> buttons.getButton(2).doClick(), "Rename", "renamed.txt");
        waitFor(() -> Files.exists(root.resolve("renamed.txt")));
        assertFalse(Files.exists(root.resolve("old.txt")));
        SwingUtilities.invokeAndWait(() -> remoteTable().clearSelection());
        FileOperationsTest.answer(() -> buttons.getButton(2).doClick(), "New folder", "made");
        waitFor(() -> Files.isDirectory(root.resolve("made")));
        selectThen(remoteTable(), () -> SwingUtilities.invokeLater(() -> buttons.getButton(4).doClick()), "gone");
        waitFor(() -> RemotePaneTest.dialog("Delete") != null);
        SwingUtilities.invokeAndWait(() -> RemotePaneTest.button(RemotePaneTest.dialog("Delete"), "OK").doClick());
        waitFor(() -> !Files.exists(root.resolve("gone")));
        waitFor(() -> !remoteNames().contains("gone") && remoteNames().contains("made"));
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
