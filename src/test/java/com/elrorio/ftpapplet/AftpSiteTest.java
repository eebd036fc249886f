package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.errorDialog;
import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static com.elrorio.ftpapplet.FileOperationsTest.answer;
import static com.elrorio.ftpapplet.RemotePaneTest.button;
import static com.elrorio.ftpapplet.RemotePaneTest.dialog;
import static com.elrorio.ftpapplet.TransferQueueTest.rowsOf;
import static org.junit.jupiter.api.Assertions.*;

import aftpserver.AftpServer;
import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.TransferDefaults;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.tree.SiteNode;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An AFTP site made in the site manager of the started program (under a display), on the stand-in server. */
class AftpSiteTest {

    @TempDir
    Path home;
    @TempDir
    File served;
    @TempDir
    File local;
    String savedHome;
    AftpServer server;
    int port;
    AppContext context;

    @BeforeEach
    void start() throws Exception {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        server = new AftpServer(served, "user", "pass");
        port = server.start("127.0.0.1", 0);
        context = SiteManagerTest.startProgram();
    }

    @AfterEach
    void stop() throws Exception {
        context.disconnect();
        server.stop();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        System.setProperty("user.home", savedHome);
    }

    static void click(OptionsPanel manager, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton b : find(manager, AbstractButton.class))
                if (name.equals(b.getName()))
                    b.doClick(0);
        });
    }

    /** Lists the folder of a pane again and selects the row of the name. */
    void select(JTable table, String name) throws Exception {
        context.refresh();
        waitFor(() -> rowsOf(table, name).length == 1 && !context.getPoller().isBusy());
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(rowsOf(table, name)[0], rowsOf(table, name)[0]));
    }

    @Test
    void siteMadeInTheManagerConnectsListsEntersFoldersTransfersRenamesMakesAndDeletes() throws Exception {
        new File(served, "docs").mkdir();
        Files.write(new File(served, "docs/in.txt").toPath(), "inside".getBytes());
        JMenuItem open = find(((GlobalSettings) context.getFrame()).getJMenuBar().getMenu(0), JMenuItem.class).get(0);
        SwingUtilities.invokeAndWait(open::doClick);
        OptionsPanel manager = find(context.getSiteManager().getContentPane(), OptionsPanel.class).get(0);
        click(manager, "sites.new");
        SwingUtilities.invokeAndWait(() -> {
            find(manager, JTree.class).get(0).stopEditing();
            manager.typeBox.setSelectedItem(TransferFactory.AFTP);
            manager.hostField.setText("127.0.0.1");
            manager.portField.setValue(port);
            manager.anonymousBox.setSelected(false);
            manager.userField.setText("user");
            OptionsPanel.getPasswordField(manager).setText("pass");
            assertTrue(manager.compressBox.isSelected());
            manager.patternField.setText("");
            manager.compressBox.doClick(0);
            assertFalse(manager.patternField.isEnabled() || OptionsPanel.getSizeField(manager).isEnabled());
            manager.compressBox.doClick(0);
            assertEquals(CommaList.joinStrings(TransferDefaults.DEFAULT_CERT_PATHS), manager.patternField.getText());
            manager.patternField.setText("*.bin");
            OptionsPanel.getSizeField(manager).setValue(100L);
        });
        click(manager, "sites.connect");
        waitFor(context::isConnected);
        SiteNode site = context.getSelectedSite();
        assertEquals(List.of(true, "*.bin", "100"), List.of(site.isVerbose(), site.getCertPath(), site.getKeyPath()));
        assertTrue(context.getFileTransfer() instanceof AftpFileTransfer);

        JTable remote = ColumnConfig.getTable(find((java.awt.Container) context.getFrame(), ColumnConfig.class).get(0));
        waitFor(() -> rowsOf(remote, "docs").length == 1);
        context.setRemoteDirectory("/docs");
        waitFor(() -> rowsOf(remote, "in.txt").length == 1);
        context.setLocalDirectory(local);
        select(remote, "in.txt");
        context.startRemote();
        File down = new File(local, "in.txt");
        waitFor(() -> down.length() == 6);
        assertEquals("inside", Files.readString(down.toPath()));
        Files.writeString(new File(local, "up.bin").toPath(), "uploaded");
        select(find((java.awt.Container) context.getFrame(), FileTablePanel.class).get(0).getTable(), "up.bin");
        context.startLocal();
        File up = new File(served, "docs/up.bin");
        waitFor(() -> up.length() == 8);
        assertEquals("uploaded", Files.readString(up.toPath()));

        select(remote, "up.bin");
        answer(() -> context.getRemoteResources().getButton(2).doClick(), "Rename", "renamed.bin");
        waitFor(() -> new File(served, "docs/renamed.bin").length() == 8);
        SwingUtilities.invokeAndWait(remote::clearSelection);
        answer(() -> context.getRemoteResources().getButton(2).doClick(), "New folder", "made");
        waitFor(() -> new File(served, "docs/made").isDirectory());
        select(remote, "made");
        SwingUtilities.invokeLater(() -> context.getRemoteResources().getButton(4).doClick());
        waitFor(() -> dialog("Delete") != null);
        SwingUtilities.invokeAndWait(() -> button(dialog("Delete"), "OK").doClick());
        waitFor(() -> !new File(served, "docs/made").exists());
    }

    @Test
    void wrongPasswordIsRefusedWithAMessage() throws Exception {
        SiteNode site = new SiteNode();
        site.setType(TransferFactory.AFTP);
        site.setHost("127.0.0.1");
        site.setPort(port);
        site.setUsername("user");
        site.setPassword("wrong");
        context.connectSite(site);
        waitFor(() -> errorDialog() != null);
        String message = (String) find(errorDialog(), JOptionPane.class).get(0).getMessage();
        assertTrue(message.contains("Login as user: access denied"), message);
        assertFalse(context.isConnected());
    }
}
