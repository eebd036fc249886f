package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.ftpapplet.ui.RowTableModel;
import com.elrorio.ftpapplet.ui.TransferPanel;
import com.elrorio.inet.transfer.TestFtpServer;

/** Uploads, downloads and the transfer queue of the started program (under a display), against an FTP server. */
class TransferQueueTest {

    @TempDir
    Path home;
    @TempDir
    File local;
    String savedHome;
    GlobalSettings window;
    AppContext context;
    TestFtpServer server;
    TransferPanel panel;

    @BeforeEach
    void start() throws Exception {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SwingUtilities.invokeAndWait(() -> window = new GlobalSettings());
        context = FileTablePanel.settingsOf(find(window, FileTablePanel.class).get(0));
        panel = context.getTransferPanel();
        server = new TestFtpServer();
    }

    @AfterEach
    void stop() throws Exception {
        context.disconnect();
        server.close();
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        System.setProperty("user.home", savedHome);
    }

    void connect(String user) throws Exception {
        SiteNode site = new SiteNode();
        site.setType(TransferFactory.FTP);
        site.setHost("127.0.0.1");
        site.setPort(server.port);
        site.setUsername(user);
        site.setPassword("pass");
        context.connectSite(site).join();
        waitFor(context::isConnected);
        context.setLocalDirectory(local);
    }

    static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    static String read(File dir, String name) throws Exception {
        File file = new File(dir, name);
        return file.isFile() ? Files.readString(file.toPath()) : null;
    }

    RowTableModel active() {
        return panel.getFirstModel();
    }

    RowTableModel completed() {
        return panel.getSecondModel();
    }

    RowTableModel failed() {
        return (RowTableModel) panel.getThirdTable().getModel();
    }

    /** Lists the folder of a pane again and selects the rows of the names. */
    void select(JTable table, String... names) throws Exception {
        context.refresh();
        waitFor(() -> rowsOf(table, names).length == names.length && !context.getPoller().isBusy());
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            for (int row : rowsOf(table, names))
                table.addRowSelectionInterval(row, row);
        });
    }

    static int[] rowsOf(JTable table, String... names) {
        List<String> wanted = Arrays.asList(names);
        return java.util.stream.IntStream.range(0, table.getRowCount())
                .filter(r -> wanted.contains(table.getModel().getValueAt(r, 1).toString())).toArray();
    }

    JTable localTable() {
        return find(window, FileTablePanel.class).get(0).getTable();
    }

    JTable remoteTable() {
        return ColumnConfig.getTable(find(window, ColumnConfig.class).get(0));
    }

    /** Right-clicks a row of a queue table (0 active, 1 completed, 2 failed) and picks the popup item. */
    void popup(int tableIndex, int row, String item) throws Exception {
        JTable table = find(panel, JTable.class).get(tableIndex);
        SwingUtilities.invokeAndWait(() -> {
            ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, table)).setSelectedIndex(tableIndex);
            Rectangle cell = table.getCellRect(row, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
        });
        pick(item);
    }

    static void pick(String item) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (JMenuItem i : find(menu, JMenuItem.class))
                if (i.getText().equals(item)) {
                    assertTrue(i.isEnabled(), item);
                    i.doClick(0);
                }
        });
    }

    /** Waits for the overwrite prompt (a showing dialog with the button) and answers it. */
    static void answer(String button) throws Exception {
        AbstractButton[] found = new AbstractButton[1];
        waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()
                && (found[0] = RemotePaneTest.button((JDialog) w, button)) != null));
        SwingUtilities.invokeAndWait(() -> found[0].doClick(0));
    }

    /** The type (A or I) sent last before the last upload. */
    static char typeBeforeLast(String log) {
        return log.charAt(log.lastIndexOf("\nTYPE ", log.lastIndexOf("STOR a.txt")) + 6);
    }

    @Test
    void uploadsSelectedFilesAndAFolderTreeInParallel() throws Exception {
        connect("user");
        write(local, "a.txt", "alpha");
        write(local, "b.txt", "bravo");
        write(local, "tree/sub/c.txt", "gamma");
        write(local, "tree/sub2/d.txt", "delta");
        context.setThreadCount(2);
        select(localTable(), "a.txt", "b.txt", "tree");
        context.startLocal();
        waitFor(() -> completed().getRowCount() + failed().getRowCount() == 4);
        assertEquals("alpha", read(server.root, "a.txt"));
        assertEquals("bravo", read(server.root, "b.txt"));
        assertEquals("gamma", read(server.root, "tree/sub/c.txt"));
        assertEquals("delta", read(server.root, "tree/sub2/d.txt"));
        assertEquals(0, active().getRowCount());
        assertTrue(completed().getValueAt(0, 3).toString().matches("5.00 B at .+/s in 00:00:0\\d"),
                completed().getValueAt(0, 3).toString());

        new File(local, "empty").mkdir();
        select(localTable(), "empty");
        context.startLocal();
        waitFor(() -> new File(server.root, "empty").isDirectory());
    }

    @Test
    void downloadsSelectedFilesAndAFolderTree() throws Exception {
        write(server.root, "x.txt", "ex");
        write(server.root, "tree/sub/y.txt", "why");
        write(server.root, "tree/sub2/w.txt", "double");
        write(server.root, "z.txt", "not selected");
        new File(server.root, "empty").mkdir();
        connect("user");
        select(remoteTable(), "x.txt", "tree");
        context.startRemote();
        waitFor(() -> completed().getRowCount() + failed().getRowCount() == 3);
        assertEquals("ex", read(local, "x.txt"));
        assertEquals("why", read(local, "tree/sub/y.txt"));
        assertEquals("double", read(local, "tree/sub2/w.txt"));
        assertNull(read(local, "z.txt"));

        select(remoteTable(), "empty");
        context.startRemote();
        waitFor(() -> new File(local, "empty").isDirectory());
    }

    @Test
    void failedTransfersAreRetriedOneOrAll() throws Exception {
        new File(server.root, "a.txt").mkdir();
        new File(server.root, "b.txt").mkdir();
        write(local, "a.txt", "alpha");
        write(local, "b.txt", "beta");
        connect("user");
        context.setOverwritePromptEnabled(false);
        select(localTable(), "a.txt", "b.txt");
        context.startLocal();
        waitFor(() -> failed().getRowCount() == 2);
        waitFor(() -> find(panel, JTextArea.class).get(0).getText().contains("Transfers ended: 0/2, failed: 2"));
        assertEquals(0, completed().getRowCount());
        new File(server.root, "a.txt").delete();
        new File(server.root, "b.txt").delete();
        popup(2, 0, "Retry");
        waitFor(() -> completed().getRowCount() == 1 && failed().getRowCount() == 1);
        popup(2, 0, "Retry all");
        waitFor(() -> completed().getRowCount() == 2 && failed().getRowCount() == 0);
        assertEquals("alpha", read(server.root, "a.txt"));
        assertEquals("beta", read(server.root, "b.txt"));
    }

    @Test
    void cancelOneAndAllThenRemoveAndClear() throws Exception {
        byte[] data = new byte[400000];
        Files.write(new File(server.root, "a.bin").toPath(), data);
        Files.write(new File(server.root, "b.bin").toPath(), data);
        Files.write(new File(server.root, "c.bin").toPath(), data);
        connect("slow");
        context.setThreadCount(2);
        select(remoteTable(), "a.bin", "b.bin", "c.bin");
        context.startRemote();
        waitFor(() -> active().getRowCount() == 2);
        popup(0, 0, "Cancel");
        waitFor(() -> active().getRowCount() == 3);
        popup(0, 0, "Cancel all");
        waitFor(() -> active().getRowSpan().getCount() == 0 && !context.isBusy());
        assertEquals(3, active().getRowSpan().getStart());
        assertEquals(0, completed().getRowCount());
        long partial = new File(local, "a.bin").length();
        assertTrue(partial > 0 && partial < data.length, "" + partial);
        popup(0, 0, "Retry");
        waitFor(() -> completed().getRowCount() == 1);
        assertEquals(2, active().getRowCount());
        assertTrue(find(panel, JTextArea.class).get(0).getText().contains("REST "));
        popup(0, 0, "Remove");
        waitFor(() -> active().getRowCount() == 1);
        popup(0, 0, "Clear");
        waitFor(() -> active().getRowCount() == 0);

        // one worker has run out of files while the other still downloads: the cancel reaches the other
        write(server.root, "t.txt", "tiny");
        Files.write(new File(server.root, "d.bin").toPath(), data);
        select(remoteTable(), "t.txt", "d.bin");
        context.startRemote();
        waitFor(() -> completed().getRowCount() == 2 && active().getRowCount() == 1);
        popup(0, 0, "Cancel");
        waitFor(() -> find(panel, JTextArea.class).get(0).getText().contains("Transfers ended: 1/2, stopped: 1"));
        partial = new File(local, "d.bin").length();
        assertTrue(partial < data.length, "" + partial);
    }

    @Test
    void overwritePromptSkipsOrOverwrites() throws Exception {
        write(server.root, "a.txt", "old");
        write(local, "a.txt", "new");
        connect("user");
        select(localTable(), "a.txt");
        context.startLocal();
        answer("Skip");
        Thread.sleep(500);
        assertEquals("old", read(server.root, "a.txt"));
        select(localTable(), "a.txt");
        context.startLocal();
        answer("Overwrite");
        waitFor(() -> completed().getRowCount() == 1);
        assertEquals("new", read(server.root, "a.txt"));
    }

    @Test
    void resumesAPartialDownloadFromTheOverwritePrompt() throws Exception {
        byte[] data = new byte[100000];
        new java.util.Random(1).nextBytes(data);
        Files.write(new File(server.root, "big.bin").toPath(), data);
        Files.write(new File(local, "big.bin").toPath(), Arrays.copyOf(data, 30000));
        connect("user");
        select(remoteTable(), "big.bin");
        context.startRemote();
        answer("Resume");
        waitFor(() -> completed().getRowCount() == 1);
        assertArrayEquals(data, Files.readAllBytes(new File(local, "big.bin").toPath()));
        waitFor(() -> find(panel, JTextArea.class).get(0).getText().contains("REST 30000"));
    }

    @Test
    void radiosSetAsciiOrBinaryAndTheLogTabShowsCopiesClearsAndKeepsTheCommands() throws Exception {
        write(local, "a.txt", "alpha");
        connect("user");
        context.setOverwritePromptEnabled(false);
        select(localTable(), "a.txt");
        SwingUtilities.invokeAndWait(() -> find(window, AlternateRadioButton.class).get(0).doClick(0));
        context.startLocal();
        waitFor(() -> completed().getRowCount() == 1);
        JTextArea log = find(panel, JTextArea.class).get(0);
        waitFor(() -> log.getText().contains("STOR a.txt") && log.getText().contains("USER user"));
        assertEquals('A', typeBeforeLast(log.getText()));
        assertTrue(log.getText().contains("PASS ******") && !log.getText().contains("PASS pass"));
        SwingUtilities.invokeAndWait(() -> find(window, DefaultRadioButton.class).get(0).doClick(0));
        select(localTable(), "a.txt");
        context.startLocal();
        waitFor(() -> log.getText().indexOf("STOR a.txt") != log.getText().lastIndexOf("STOR a.txt"));
        assertEquals('I', typeBeforeLast(log.getText()));

        SwingUtilities.invokeAndWait(() -> {
            ((JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, log)).setSelectedIndex(1);
            log.dispatchEvent(new MouseEvent(log, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 5, 5, 1,
                    true, MouseEvent.BUTTON3));
        });
        pick("Copy");
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(copied.contains("STOR a.txt"), copied);
        SwingUtilities.invokeAndWait(() -> log.dispatchEvent(new MouseEvent(log, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, 5, 5, 1, true, MouseEvent.BUTTON3)));
        pick("Clear");
        assertFalse(log.getText().contains("STOR a.txt"), log.getText());    // the transfer's last replies may follow

        File logFile = context.getLogFile();
        waitFor(() -> {
            try {
                return Files.readString(logFile.toPath()).contains("TYPE I");
            } catch (Exception e) {
                return false;
            }
        });
        boolean[] offEventThread = {false};
        log.addPropertyChangeListener("document", e -> offEventThread[0] |= !SwingUtilities.isEventDispatchThread());
        panel.openFile(logFile);
        waitFor(() -> log.getText().contains("STOR a.txt"));
        assertFalse(offEventThread[0]);
    }
}
