package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.errorDialog;
import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.ftpapplet.tree.ArchiveWriter;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.transfer.TestFtpServer;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The site manager, opened from File > Connect of the started program (under a display). */
class SiteManagerTest {

    @TempDir
    Path home;
    String savedHome;
    AppContext context;
    OptionsPanel manager;

    @BeforeEach
    void start() throws Exception {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        context = startProgram();
        JMenuItem connect = find(((GlobalSettings) context.getFrame()).getJMenuBar().getMenu(0), JMenuItem.class).get(0);
        SwingUtilities.invokeAndWait(connect::doClick);
        manager = find(context.getSiteManager().getContentPane(), OptionsPanel.class).get(0);
    }

    static AppContext startProgram() throws Exception {
        GlobalSettings[] window = new GlobalSettings[1];
        SwingUtilities.invokeAndWait(() -> window[0] = new GlobalSettings());
        return FileTablePanel.settingsOf(find(window[0], FileTablePanel.class).get(0));
    }

    @AfterEach
    void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        System.setProperty("user.home", savedHome);
    }

    AbstractButton button(String name) {
        for (AbstractButton b : find(manager, AbstractButton.class))
            if (name.equals(b.getName()))
                return b;
        return null;
    }

    void click(String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> button(name).doClick(0));
    }

    List<String> sites() {
        List<String> names = new ArrayList<>();
        for (Object site : context.getArchiveWriter().getNodes())
            names.add(((SiteNode) site).getName());
        return names;
    }

    /** Adds a site and fills its general fields (not saved). */
    void addSite(String host, int port) throws Exception {
        click("sites.new");
        SwingUtilities.invokeAndWait(() -> {
            find(manager, JTree.class).get(0).stopEditing();
            manager.typeBox.setSelectedItem("FTP");
            manager.hostField.setText(host);
            manager.portField.setValue(port);
            manager.anonymousBox.setSelected(false);
            manager.userField.setText("user");
            OptionsPanel.getPasswordField(manager).setText("pass");
            manager.remoteField.setText("/up");
        });
    }

    @Test
    void fileConnectOpensTheSiteManager() {
        assertTrue(context.getSiteManager().isShowing());
        assertEquals("Site Manager", context.getSiteManager().getTitle());
        assertEquals(List.of(), sites());
    }

    @Test
    void savedSitesComeBackAfterARestartWithTheirPasswordEncrypted() throws Exception {
        addSite("ftp.example.org", 2121);
        SwingUtilities.invokeAndWait(() -> manager.proxyPanel.hostField.setText("proxy.example.org"));
        click("sites.save");
        File file = new File(home.toFile(), ".elrorio/sites.xml");
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("ftp.example.org"), text);
        assertFalse(text.contains(">pass<"), text);
        stop();
        System.setProperty("user.home", home.toString());
        context = startProgram();
        SiteNode site = context.getArchiveWriter().findNode("New Site");
        assertEquals("ftp.example.org", site.getHost());
        assertEquals(2121, site.getPort());
        assertEquals("user", site.getUsername());
        assertEquals("pass", site.getPassword());
        assertEquals("/up", site.getRemotePath());
        assertEquals("proxy.example.org", site.getComment());
    }

    @Test
    void sitesAreRenamedMovedSortedAndDeleted() throws Exception {
        addSite("a.example.org", 21);
        addSite("b.example.org", 21);
        JTree tree = find(manager, JTree.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            SiteNode first = context.getArchiveWriter().findNode("New Site");
            tree.getModel().valueForPathChanged(new TreePath(first.getPath()), "Zeta");
        });
        assertEquals(List.of("Zeta", "New Site 2"), sites());
        click("sites.up");
        assertEquals(List.of("New Site 2", "Zeta"), sites());
        click("sites.down");
        click("sites.sort");
        assertEquals(List.of("New Site 2", "Zeta"), sites());
        SwingUtilities.invokeLater(() -> button("sites.rename").doClick(0));
        waitFor(() -> prompt() != null);
        SwingUtilities.invokeAndWait(() -> {
            find(prompt(), JTextField.class).get(0).setText("Alpha");
            for (JButton b : find(prompt(), JButton.class))
                if ("OK".equals(b.getText()))
                    b.doClick(0);
        });
        waitFor(() -> sites().get(0).equals("Alpha"));
        click("sites.delete");
        assertEquals(List.of("Zeta"), sites());
        assertEquals(List.of("Zeta"), names(new ArchiveWriter(null, context.getArchiveWriter().getFile())));
    }

    /** The rename prompt (an input JOptionPane). */
    static JDialog prompt() {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty())
                return (JDialog) w;
        return null;
    }

    static List<String> names(ArchiveWriter writer) {
        List<String> names = new ArrayList<>();
        for (Object site : writer.getNodes())
            names.add(((SiteNode) site).getName());
        return names;
    }

    @Test
    void aSiteWithoutHostIsRefused() throws Exception {
        addSite("kept.example.org", 21);
        click("sites.save");
        addSite(" ", 21);
        SwingUtilities.invokeLater(() -> manager.save());
        waitFor(() -> errorDialog() != null);
        assertNull(context.getArchiveWriter().findNode("New Site 2").getHost());
        SwingUtilities.invokeAndWait(errorDialog()::dispose);

        // choosing another site is refused the same way, and the edits stay on show
        TreePath other = new TreePath(context.getArchiveWriter().findNode("New Site").getPath());
        SwingUtilities.invokeLater(() -> find(manager, JTree.class).get(0).setSelectionPath(other));
        waitFor(() -> errorDialog() != null);
        SwingUtilities.invokeAndWait(errorDialog()::dispose);
        SwingUtilities.invokeAndWait(() -> assertEquals(" ", manager.hostField.getText()));
        assertEquals("/up", manager.remoteField.getText());
    }

    @Test
    void connectLogsInToTheSelectedSite() throws Exception {
        try (TestFtpServer server = new TestFtpServer()) {
            new File(server.root, "up").mkdir();
            addSite("127.0.0.1", server.port);
            click("sites.connect");
            waitFor(context::isConnected);
            assertEquals("127.0.0.1", context.getSelectedSite().getHost());
            waitFor(() -> "/up".equals(context.getRemotePath()));
            waitFor(() -> !context.getSiteManager().isShowing());
        }
    }

    @Test
    void theSiteFileOpenedLastReopensAtTheNextStart() throws Exception {
        File other = new File(home.toFile(), "other.xml");
        SiteNode site = new SiteNode("Elsewhere");
        ArchiveWriter writer = new ArchiveWriter(null, other);
        writer.addSite(site);
        writer.save();
        BookmarksItem.setLastOpened(other);
        stop();
        System.setProperty("user.home", home.toString());
        context = startProgram();
        assertEquals(other, context.getArchiveWriter().getFile());
        assertEquals(List.of("Elsewhere"), sites());
    }
}
