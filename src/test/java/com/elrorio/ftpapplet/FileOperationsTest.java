package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static com.elrorio.ftpapplet.RemotePaneTest.button;
import static com.elrorio.ftpapplet.RemotePaneTest.dialog;
import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.inet.transfer.TestFtpServer;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Delete, rename, new folder, edit, copy and move on both panes, with their dialogs. */
class FileOperationsTest {

    @TempDir
    static Path home;

    static String savedHome;
    static TestFtpServer server;
    static GlobalSettings window;
    static AppContext context;
    static FileTablePanel local;
    static ColumnConfig remote;

    @BeforeAll
    static void start() throws Exception {
        server = new TestFtpServer();
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SwingUtilities.invokeAndWait(() -> window = new GlobalSettings());
        local = find(window, FileTablePanel.class).get(0);
        remote = find(window, ColumnConfig.class).get(0);
        context = FileTablePanel.settingsOf(local);
        context.connectSite(RemotePaneTest.site(server.port, "pass"));
        waitFor(() -> names(remote.getTableModel()).contains("..") && context.getRemoteResources().getButton(4).isEnabled());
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

    @Test
    void remoteDeleteAsksThenDeletesFilesAndFolders() throws Exception {
        new File(server.root, "gone/inner").mkdirs();
        Files.write(new File(server.root, "gone/inner/x.txt").toPath(), new byte[3]);
        Files.write(new File(server.root, "old.txt").toPath(), new byte[3]);
        Files.write(new File(server.root, "kept.txt").toPath(), new byte[3]);
        listed("kept.txt");
        select(false, "..", "gone", "old.txt");
        SwingUtilities.invokeLater(() -> context.getRemoteResources().getButton(4).doClick());
        waitFor(() -> dialog("Delete") != null);
        SwingUtilities.invokeAndWait(() -> button(dialog("Delete"), "OK").doClick());
        waitFor(() -> !remoteNames().contains("gone") && !remoteNames().contains("old.txt"));
        assertFalse(new File(server.root, "gone").exists());
        assertTrue(new File(server.root, "kept.txt").exists());
        assertTrue(server.root.exists());
    }

    @Test
    void remoteDeleteOfAFileGoneFromTheServerIsReported() throws Exception {
        Files.write(new File(server.root, "vanished.txt").toPath(), new byte[3]);
        listed("vanished.txt");
        Files.delete(new File(server.root, "vanished.txt").toPath());
        select(false, "vanished.txt");
        SwingUtilities.invokeLater(() -> context.getRemoteResources().getButton(4).doClick());
        waitFor(() -> dialog("Delete") != null);
        SwingUtilities.invokeAndWait(() -> button(dialog("Delete"), "OK").doClick());
        waitFor(() -> dialog("Error") != null);
        assertEquals("Some files or folders could not be deleted.",
                find(dialog("Error"), javax.swing.JOptionPane.class).get(0).getMessage());
        SwingUtilities.invokeAndWait(dialog("Error")::dispose);
        waitFor(() -> !remoteNames().contains("vanished.txt"));
    }

    @Test
    void remoteRenameAndNewFolderRefuseAnEmptyName() throws Exception {
        Files.write(new File(server.root, "before.txt").toPath(), new byte[3]);
        listed("before.txt");
        select(false, "before.txt");
        answer(() -> context.getRemoteResources().getButton(2).doClick(), "Rename", "after.txt");
        waitFor(() -> remoteNames().contains("after.txt"));
        assertTrue(new File(server.root, "after.txt").exists());

        SwingUtilities.invokeAndWait(() -> ColumnConfig.getTable(remote).clearSelection());
        SwingUtilities.invokeLater(() -> context.getRemoteResources().getButton(2).doClick());
        waitFor(() -> dialog("New folder") != null);
        JDialog input = dialog("New folder");
        assertFalse(button(input, "OK").isEnabled());
        SwingUtilities.invokeLater(() -> field(input).postActionEvent());
        waitFor(() -> dialog("Error") != null);
        SwingUtilities.invokeAndWait(dialog("Error")::dispose);
        assertTrue(input.isShowing());
        SwingUtilities.invokeAndWait(() -> {
            field(input).setText("made");
            field(input).postActionEvent();
        });
        waitFor(() -> remoteNames().contains("made"));
        assertTrue(new File(server.root, "made").isDirectory());
    }

    @Test
    void localDeleteRenameNewFolderAndReplacePrompt() throws Exception {
        Files.createDirectories(home.resolve("tree/sub"));
        Files.write(home.resolve("tree/sub/f.txt"), new byte[1]);
        Files.write(home.resolve("one.txt"), new byte[1]);
        Files.write(home.resolve("two.txt"), new byte[2]);
        localListed("two.txt");
        select(true, "tree");
        SwingUtilities.invokeLater(() -> context.getLocalResources().getButton(4).doClick());
        waitFor(() -> dialog("Delete") != null);
        SwingUtilities.invokeAndWait(() -> button(dialog("Delete"), "OK").doClick());
        waitFor(() -> !localNames().contains("tree"));
        assertFalse(Files.exists(home.resolve("tree")));

        select(true, "one.txt");
        answer(() -> context.getLocalResources().getButton(2).doClick(), "Rename", "two.txt");
        waitFor(() -> dialog("Please confirm") != null);
        TransferItem shown = local.getTableModel().getRow(1);
        SwingUtilities.invokeAndWait(() -> button(dialog("Please confirm"), "No").doClick());
        waitFor(() -> local.getTableModel().getRow(1) != shown);
        assertTrue(Files.exists(home.resolve("one.txt")));
        select(true, "one.txt");
        answer(() -> context.getLocalResources().getButton(2).doClick(), "Rename", "two.txt");
        waitFor(() -> dialog("Please confirm") != null);
        SwingUtilities.invokeAndWait(() -> button(dialog("Please confirm"), "Yes").doClick());
        waitFor(() -> !localNames().contains("one.txt"));
        assertEquals(1, Files.size(home.resolve("two.txt")));

        SwingUtilities.invokeAndWait(() -> local.getTable().clearSelection());
        answer(() -> context.getLocalResources().getButton(2).doClick(), "New folder", "fresh");
        waitFor(() -> localNames().contains("fresh"));
        assertTrue(Files.isDirectory(home.resolve("fresh")));
    }

    @Test
    void editedRemoteFileIsUploadedWhenSaved() throws Exception {
        Files.write(new File(server.root, "edit.txt").toPath(), "first\n".getBytes());
        Path editor = home.resolve("editor.sh");
        Files.write(editor, "#!/bin/sh\nsleep 1\necho saved >> \"$1\"\n".getBytes());
        editor.toFile().setExecutable(true);
        context.setParameter("editor", editor.toString());
        listed("edit.txt");
        select(false, "edit.txt");
        SwingUtilities.invokeAndWait(() -> context.getRemoteResources().getButton(1).doClick());
        File onServer = new File(server.root, "edit.txt");
        waitFor(() -> onServer.length() == "first\nsaved\n".length());
    }

    @Test
    void copyPutsThePathsOnTheClipboardAndMoveMovesIntoAFolder() throws Exception {
        Files.createDirectories(home.resolve("target"));
        Files.write(home.resolve("moved.txt"), new byte[4]);
        localListed("moved.txt");
        select(true, "moved.txt");
        // the right button's release opens the menu where the press is the popup trigger, as on Linux
        JTable table = local.getTable();
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0,
                5, 5, 1, false, MouseEvent.BUTTON3)));
        waitFor(() -> local.getPopupMenu().isShowing());
        SwingUtilities.invokeAndWait(() -> local.getPopupMenu().setVisible(false));
        List<JMenuItem> items = find(local.getPopupMenu(), JMenuItem.class);
        SwingUtilities.invokeAndWait(() -> items.get(1).doClick());
        assertEquals(home.resolve("moved.txt").toString(),
                Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        answer(() -> context.getLocalResources().getButton(7).doClick(), "Move", "target");
        waitFor(() -> !localNames().contains("moved.txt"));
        assertEquals(4, Files.size(home.resolve("target/moved.txt")));

        new File(server.root, "dest").mkdir();
        Files.write(new File(server.root, "far.txt").toPath(), new byte[2]);
        listed("far.txt");
        select(false, "far.txt");
        answer(context::move, "Move", "/dest");
        waitFor(() -> !remoteNames().contains("far.txt"));
        assertTrue(new File(server.root, "dest/far.txt").exists());
    }

    @Test
    void selectingALocalFolderShowsItsSize() throws Exception {
        Files.createDirectories(home.resolve("sized/deep"));
        Files.write(home.resolve("sized/a"), new byte[300]);
        Files.write(home.resolve("sized/deep/b"), new byte[200]);
        localListed("sized");
        select(true, "sized");
        JTable table = local.getTable();
        SwingUtilities.invokeAndWait(() -> {
            Rectangle r = table.getCellRect(table.getSelectedRow(), 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, r.x + 2, r.y + 2, 1, false));
        });
        waitFor(() -> Long.valueOf(500).equals(local.getTableModel().getValueAt(table.getSelectedRow(), 2)));
    }

    @Test
    void draggingRowsToTheOtherTableDownloadsAndUploads() throws Exception {
        Files.write(new File(server.root, "down.txt").toPath(), new byte[7]);
        Files.write(home.resolve("up.txt"), new byte[9]);
        localListed("up.txt");
        listed("down.txt");
        select(false, "down.txt");
        drag(ColumnConfig.getTable(remote), local.getTable());
        waitFor(() -> home.resolve("down.txt").toFile().length() == 7);
        waitFor(() -> localNames().contains("down.txt")); // the local list follows the download
        select(true, "up.txt");
        drag(local.getTable(), ColumnConfig.getTable(remote));
        waitFor(() -> new File(server.root, "up.txt").length() == 9);
    }

    /** Drags the selected row of one table onto the other with the mouse. */
    static void drag(JTable from, JTable to) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                if (w != window)
                    w.dispose(); // the startup notice may cover the tables
        });
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        Rectangle r = from.getCellRect(from.getSelectedRow(), 1, true);
        Point start = from.getLocationOnScreen(), end = to.getLocationOnScreen();
        start.translate(r.x + 5, r.y + r.height / 2);
        end.translate(to.getWidth() / 2, to.getHeight() / 2);
        robot.mouseMove(start.x, start.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        for (int i = 1; i <= 20; i++)
            robot.mouseMove(start.x + (end.x - start.x) * i / 20, start.y + (end.y - start.y) * i / 20);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    @Test
    void driveRootsComeFromTheDirectoryScanner() {
        List<Object> roots = java.util.Collections.list(context.getLocalRoots());
        assertEquals(List.of(File.listRoots()), roots);
    }

    @Test
    void clipboardPopupsCopyCutAndPasteAsDistinctCommands() throws Exception {
        ClipboardTextField text = new ClipboardTextField("beta alpha beta", context);
        PasswordField password = new PasswordField(context);
        password.setText("abab");
        SwingUtilities.invokeAndWait(() -> {
            text.select(5, 10);
            ClipboardTextField.getCopyItem(text).doClick();
        });
        assertEquals("alpha", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
        // cut and paste over a selection change only the selected text, not the same text elsewhere
        SwingUtilities.invokeAndWait(() -> {
            text.select(11, 15);
            ClipboardTextField.getCutItem(text).doClick();
            text.setCaretPosition(text.getText().length());
            ClipboardTextField.getPasteItem(text).doClick();
            password.select(2, 4);
            PasswordField.getCutItem(password).doClick();
            PasswordField.getPasteItem(password).doClick();
            PasswordField.getPasteItem(password).doClick();
            text.select(0, 4);
            ClipboardTextField.getPasteItem(text).doClick();
        });
        assertEquals("ab alpha beta", text.getText());
        assertEquals("ababab", new String(password.getPassword()));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("x"), null);
    }

    static void localListed(String name) throws Exception {
        context.changeLocalDirectory(home.toFile());
        waitFor(() -> localNames().contains(name));
    }

    static void listed(String name) throws Exception {
        context.refreshView();
        waitFor(() -> remoteNames().contains(name) && !context.getPoller().isBusy());
    }

    /** Runs the action that opens the name dialog with this title, and answers it with the text. */
    static void answer(Runnable action, String title, String text) throws Exception {
        SwingUtilities.invokeLater(action);
        waitFor(() -> dialog(title) != null);
        JDialog input = dialog(title);
        SwingUtilities.invokeLater(() -> {
            field(input).setText(text);
            field(input).postActionEvent();
        });
        waitFor(() -> !input.isShowing());
    }

    static ClipboardTextField field(JDialog dialog) {
        return find(dialog, ClipboardTextField.class).get(0);
    }

    static void select(boolean localSide, String... names) throws Exception {
        JTable table = localSide ? local.getTable() : ColumnConfig.getTable(remote);
        TransferTableModel model = localSide ? local.getTableModel() : remote.getTableModel();
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            if (localSide)
                context.clearRemoteSelection();
            for (String name : names) {
                int row = names(model).indexOf(name);
                table.addRowSelectionInterval(row, row);
            }
        });
    }

    static List<String> localNames() {
        return names(local.getTableModel());
    }

    static List<String> remoteNames() {
        return names(remote.getTableModel());
    }

    static List<String> names(TransferTableModel model) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++)
            names.add(model.getValueAt(i, 1).toString());
        return names;
    }
}
