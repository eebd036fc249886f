package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.texts;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.transfer.TestFtpServer;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connecting from the program and browsing the remote side, against an in-process FTP server. */
class RemotePaneTest {

    @TempDir
    static Path home;

    static String savedHome;
    static TestFtpServer server;
    static GlobalSettings window;
    static AppContext context;
    static ColumnConfig remote;

    @BeforeAll
    static void start() throws Exception {
        server = new TestFtpServer();
        new File(server.root, "docs").mkdir();
        Files.write(new File(server.root, "docs/inner.txt").toPath(), new byte[3]);
        Files.write(new File(server.root, "a.txt").toPath(), new byte[10]);
        Files.write(new File(server.root, "big.bin").toPath(), new byte[5000]);
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SwingUtilities.invokeAndWait(() -> window = new GlobalSettings());
        remote = find(window, ColumnConfig.class).get(0);
        context = ColumnConfig.getAppContext(remote);
    }

    @AfterAll
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        System.setProperty("user.home", savedHome);
        server.close();
    }

    static SiteNode site(int port, String password) {
        SiteNode site = new SiteNode();
        site.setHost("127.0.0.1");
        site.setPort(port);
        site.setUsername("user");
        site.setPassword(password);
        return site;
    }

    static void ensureConnected() throws Exception {
        if (context.isConnected())
            return;
        context.connectSite(site(server.port, "pass"));
        waitFor(() -> names().contains("a.txt") && find(window, DisconnectButton.class).get(0).isEnabled());
    }

    @Test
    void connectAsksForTheMissingPasswordAndListsTheFolder() throws Exception {
        context.disconnect();
        context.connectSite(site(server.port, null));
        waitFor(() -> dialog("Login") != null);
        JDialog login = dialog("Login");
        SwingUtilities.invokeAndWait(() -> {
            find(login, PasswordField.class).get(0).setText("pass");
            button(login, "OK").doClick();
        });
        waitFor(() -> names().contains("a.txt"));
        assertEquals(List.of("..", "docs", "a.txt", "big.bin"), names());
        TransferTableModel model = remote.getTableModel();
        assertEquals(5000L, model.getValueAt(3, 2));
        assertNotNull(model.getValueAt(2, 3));
        assertEquals("/", context.getRemotePathField().getText());
        waitFor(() -> "Reconnect".equals(find(window, ConnectButton.class).get(0).getText()));
        assertTrue(find(window, DisconnectButton.class).get(0).isEnabled());
    }

    @Test
    void headerClickSortsTheRemoteList() throws Exception {
        ensureConnected();
        JTable table = ColumnConfig.getTable(remote);
        Rectangle name = table.getTableHeader().getHeaderRect(1);
        Runnable click = () -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
                MouseEvent.MOUSE_CLICKED, 0, 0, name.x + 5, name.y + 5, 1, false));
        SwingUtilities.invokeAndWait(click);
        assertEquals(List.of("..", "docs", "a.txt", "big.bin"), names());
        SwingUtilities.invokeAndWait(click);
        assertEquals(List.of("big.bin", "a.txt", "docs", ".."), names());
    }

    @Test
    void doubleClickEntersAFolderAndDotDotGoesUp() throws Exception {
        ensureConnected();
        openRow("docs");
        waitFor(() -> names().equals(List.of("..", "inner.txt")));
        waitFor(() -> "/docs".equals(context.getRemotePathField().getText()));
        openRow("..");
        waitFor(() -> names().contains("a.txt"));
        assertEquals("/", context.getRemotePath());
    }

    @Test
    void typedPathAndEnterOpensTheFolder() throws Exception {
        ensureConnected();
        InputField field = context.getRemotePathField();
        SwingUtilities.invokeAndWait(() -> {
            field.setText("/docs");
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        });
        waitFor(() -> names().contains("inner.txt"));
        assertEquals("/docs", context.getRemotePath());
        SwingUtilities.invokeLater(() -> {
            field.setText("/missing");
            field.postActionEvent();
        });
        waitFor(() -> dialog("Error") != null);
        SwingUtilities.invokeAndWait(dialog("Error")::dispose);
        waitFor(() -> "/docs".equals(field.getText()));
        context.setRemoteDirectory("/");
        waitFor(() -> names().contains("a.txt"));
    }

    @Test
    void refreshListsTheFolderAgain() throws Exception {
        ensureConnected();
        Files.write(new File(server.root, "new.txt").toPath(), new byte[1]);
        try {
            SwingUtilities.invokeAndWait(() -> context.getRemoteResources().getButton(6).doClick());
            waitFor(() -> names().contains("new.txt"));
        } finally {
            Files.delete(new File(server.root, "new.txt").toPath());
        }
    }

    @Test
    void directoryChooserOpensThePickedFolder() throws Exception {
        ensureConnected();
        List<JMenuItem> items = find(remote.getPopupMenu(), JMenuItem.class);
        JMenuItem go = items.get(texts(items).indexOf("Go to folder..."));
        SwingUtilities.invokeLater(go::doClick);
        waitFor(() -> dialog("Go to folder") != null);
        JDialog chooser = dialog("Go to folder");
        SwingUtilities.invokeAndWait(() -> {
            JTree tree = find(chooser, JTree.class).get(0);
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++)
                if (root.getChildAt(i).toString().equals("/docs"))
                    tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) root.getChildAt(i)).getPath()));
            button(chooser, "OK").doClick();
        });
        waitFor(() -> names().contains("inner.txt"));
        context.setRemoteDirectory("/");
        waitFor(() -> names().contains("a.txt"));
    }

    @Test
    void disconnectEmptiesThePaneAndConnectConnectsAgain() throws Exception {
        ensureConnected();
        SwingUtilities.invokeAndWait(() -> find(window, DisconnectButton.class).get(0).doClick());
        waitFor(() -> names().isEmpty());
        assertFalse(context.isConnected());
        assertFalse(find(window, DisconnectButton.class).get(0).isEnabled());
        assertEquals("Connect", find(window, ConnectButton.class).get(0).getText());
        assertFalse(context.getRemoteResources().getButton(6).isEnabled());
        SwingUtilities.invokeAndWait(() -> find(window, ConnectButton.class).get(0).doClick());
        waitFor(() -> names().contains("a.txt") && find(window, DisconnectButton.class).get(0).isEnabled());
        assertEquals("Reconnect", find(window, ConnectButton.class).get(0).getText());
    }

    @Test
    void wrongPasswordOrUnreachableHostShowsAnErrorAndTheProgramStaysUsable() throws Exception {
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        for (SiteNode site : List.of(site(server.port, "wrong"), site(closed, "pass"))) {
            context.connectSite(site);
            waitFor(() -> dialog("Error") != null);
            JDialog error = dialog("Error");
            String message = (String) find(error, JOptionPane.class).get(0).getMessage();
            assertTrue(message.startsWith("Could not connect to 127.0.0.1"), message);
            SwingUtilities.invokeAndWait(error::dispose);
            assertFalse(context.isConnected());
        }
        ensureConnected();
    }

    static void openRow(String name) throws Exception {
        GlobalSettingsTest.openRow(ColumnConfig.getTable(remote), remote.getTableModel(), name);
    }

    static List<String> names() {
        return FileOperationsTest.names(remote.getTableModel());
    }

    static JDialog dialog(String title) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                return (JDialog) w;
        return null;
    }

    static AbstractButton button(JDialog dialog, String text) {
        for (AbstractButton b : find(dialog, AbstractButton.class))
            if (text.equals(b.getText()))
                return b;
        return null;
    }
}
