package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;
import com.elrorio.ftpapplet.ui.TransferPanel;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program as GlobalSettings starts it, under a display (xvfb-run in CI). */
class GlobalSettingsTest {

    @TempDir
    static Path home;

    static String savedHome;
    static GlobalSettings window;
    static AppContext context;
    static FileTablePanel local;

    @BeforeAll
    static void start() throws Exception {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        Files.createDirectory(home.resolve("Documents"));
        Files.createDirectory(home.resolve("photos"));
        Files.write(home.resolve("notes.txt"), new byte[6]);
        Files.write(home.resolve("data.bin"), new byte[5000]);
        SwingUtilities.invokeAndWait(() -> window = new GlobalSettings());
        local = find(window, FileTablePanel.class).get(0);
        context = FileTablePanel.settingsOf(local);
        waitFor(() -> names().contains("notes.txt"));
    }

    @AfterAll
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        System.setProperty("user.home", savedHome);
    }

    @Test
    void windowOpensWithPanesMenusToolbarTransferPanelAndStatusBar() throws Exception {
        assertTrue(window.isShowing());
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++)
            menus.add(window.getJMenuBar().getMenu(i).getText());
        assertEquals(List.of("File", "View"), menus);
        assertEquals(1, find(window, ColumnConfig.class).size());
        assertEquals(2, find(window, Resources.class).size());
        List<String> radios = texts(find(window, JRadioButton.class));
        assertEquals(List.of("Binary", "ASCII"), radios);
        assertTrue(context.isAsciiMode());
        SwingUtilities.invokeAndWait(() -> find(window, JRadioButton.class).get(0).doClick(0));
        assertFalse(context.isAsciiMode());
        SwingUtilities.invokeAndWait(() -> find(window, JRadioButton.class).get(1).doClick(0));
        assertTrue(context.isAsciiMode());
        List<JTabbedPane> tabs = find(find(window, TransferPanel.class).get(0), JTabbedPane.class);
        assertEquals("Transfers", tabs.get(0).getTitleAt(0));
        assertEquals("Log", tabs.get(0).getTitleAt(1));
        assertEquals(3, tabs.get(1).getTabCount());
        assertEquals(List.of("Connect", "Disconnect"), texts(List.of(find(window, ConnectButton.class).get(0),
                find(window, DisconnectButton.class).get(0))));
        assertTrue(texts(find(window, JLabel.class)).containsAll(List.of("Local", "Remote")));
    }

    @Test
    void localPaneListsTheStartFolderWithIconsSizesAndDates() throws Exception {
        TransferTableModel model = local.getTableModel();
        assertEquals(List.of("..", "Documents", "photos", "data.bin", "notes.txt"), names());
        assertNotNull(model.getValueAt(0, 0));
        assertEquals(5000L, model.getValueAt(3, 2));
        assertNotNull(model.getValueAt(4, 3));
        assertEquals(home.toString(), context.getPathField().getText());
        String log = find(window, javax.swing.JTextArea.class).get(0).getText();
        assertTrue(log.contains("Listing " + home), log);
    }

    @Test
    void headerClickSortsTheList() throws Exception {
        JTable table = local.getTable();
        Rectangle name = table.getTableHeader().getHeaderRect(1);
        Runnable click = () -> table.getTableHeader().dispatchEvent(new MouseEvent(table.getTableHeader(),
                MouseEvent.MOUSE_CLICKED, 0, 0, name.x + 5, name.y + 5, 1, false));
        SwingUtilities.invokeAndWait(click);
        assertEquals(List.of("..", "Documents", "photos", "data.bin", "notes.txt"), names());
        SwingUtilities.invokeAndWait(click);
        assertEquals(List.of("notes.txt", "data.bin", "photos", "Documents", ".."), names());
    }

    @Test
    void doubleClickEntersAFolderAndDotDotGoesUp() throws Exception {
        openRow("Documents");
        waitFor(() -> names().equals(List.of("..")));
        assertEquals(home.resolve("Documents").toString(), context.getLocalPath());
        openRow("..");
        waitFor(() -> names().contains("notes.txt"));
        assertEquals(home.toString(), context.getLocalPath());
    }

    @Test
    void refreshAndPathFieldFollowTheFolder() throws Exception {
        Files.write(home.resolve("new.txt"), new byte[1]);
        List<JMenuItem> items = find(local.getPopupMenu(), JMenuItem.class);
        JMenuItem refresh = items.get(texts(items).indexOf("Refresh"));
        SwingUtilities.invokeAndWait(refresh::doClick);
        waitFor(() -> names().contains("new.txt"));
        Files.delete(home.resolve("new.txt"));

        InputField field = context.getPathField();
        SwingUtilities.invokeAndWait(() -> {
            field.setText(home.resolve("photos").toString());
            field.postActionEvent();
        });
        waitFor(() -> home.resolve("photos").toString().equals(context.getLocalPath()) && names().size() == 1);

        String missing = home.resolve("missing").toString();
        SwingUtilities.invokeLater(() -> {
            field.setText(missing);
            field.postActionEvent();
        });
        waitFor(() -> errorDialog() != null);
        JDialog dialog = errorDialog();
        String message = (String) find(dialog, JOptionPane.class).get(0).getMessage();
        assertTrue(message.contains(missing), message);
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertEquals(home.resolve("photos").toString(), context.getLocalPath());
        assertEquals(home.resolve("photos").toString(), field.getText());
        SwingUtilities.invokeAndWait(() -> context.setLocalDirectory(home.toFile()));
        waitFor(() -> names().contains("notes.txt"));
    }

    @Test
    void windowSizeIsSavedAndRestoredAndExitEndsTheProgram() throws Exception {
        SwingUtilities.invokeAndWait(() -> window.setSize(700, 500));
        waitFor(() -> {
            PreferenceStore.load();
            return "700".equals(PreferenceStore.get(PreferenceKeys.WINDOW_WIDTH))
                    && "500".equals(PreferenceStore.get(PreferenceKeys.WINDOW_HEIGHT));
        });
        GlobalSettings[] second = new GlobalSettings[1];
        SwingUtilities.invokeAndWait(() -> second[0] = new GlobalSettings());
        assertEquals(700, second[0].getWidth());
        assertEquals(500, second[0].getHeight());

        JMenu file = second[0].getJMenuBar().getMenu(0);
        JMenuItem exit = (JMenuItem) file.getMenuComponent(2);
        assertEquals("Exit", exit.getText());
        int[] status = { -1 };
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission p) {
            }

            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }
        });
        try {
            SwingUtilities.invokeAndWait(() -> assertThrows(SecurityException.class, exit::doClick));
        } finally {
            System.setSecurityManager(null);
        }
        assertNotEquals(-1, status[0]);
        assertFalse(second[0].isDisplayable());
    }

    /** Starts the program as an applet in a frame doing the host's part (the README's AppletHost) for the page. */
    static FtpApplet startApplet(Map<String, String> page) throws Exception {
        return startApplet(page, JFrame::new);
    }

    /** The applet in a window of the host's own kind (a browser's or applet viewer's may be a plain AWT frame). */
    static FtpApplet startApplet(Map<String, String> page, Supplier<Frame> hostWindow) throws Exception {
        FtpApplet[] applet = new FtpApplet[1];
        SwingUtilities.invokeAndWait(() -> {
            Frame host = hostWindow.get();
            applet[0] = new FtpApplet();
            applet[0].setStub(new AppletStub() {
                public boolean isActive() { return true; }
                public URL getDocumentBase() { return null; }
                public URL getCodeBase() { return null; }
                public String getParameter(String name) { return page.get(name); }
                public AppletContext getAppletContext() { return null; }
                public void appletResize(int width, int height) { }
            });
            host.add(applet[0]);
            applet[0].init();
            applet[0].start();
            host.setSize(900, 600);
            host.setVisible(true);
        });
        return applet[0];
    }

    @Test
    void appletExampleOpensTheSamePanel() throws Exception {
        FtpApplet applet = startApplet(Map.of());
        FileTablePanel pane = find(applet, FileTablePanel.class).get(0);
        assertSame(applet, FileTablePanel.settingsOf(pane).getContainer());
        assertEquals(1, find(applet, TransferPanel.class).size());
        assertEquals("File", applet.getJMenuBar().getMenu(0).getText());
        waitFor(() -> pane.getTableModel().getRowCount() == 5);
        SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(applet)::dispose);
    }

    @Test
    void appletInAPlainFrameAsksBeforeDeletingALocalFile() throws Exception {
        Files.write(home.resolve("gone.txt"), new byte[2]);
        FtpApplet applet = startApplet(Map.of(), Frame::new);
        FileTablePanel pane = find(applet, FileTablePanel.class).get(0);
        waitFor(() -> FileOperationsTest.names(pane.getTableModel()).contains("gone.txt"));
        SwingUtilities.invokeAndWait(() -> {
            int row = FileOperationsTest.names(pane.getTableModel()).indexOf("gone.txt");
            pane.getTable().setRowSelectionInterval(row, row);
        });
        SwingUtilities.invokeLater(() -> FileTablePanel.settingsOf(pane).getLocalResources().getButton(4).doClick());
        waitFor(() -> RemotePaneTest.dialog("Delete") != null);
        SwingUtilities.invokeAndWait(() -> RemotePaneTest.button(RemotePaneTest.dialog("Delete"), "OK").doClick());
        waitFor(() -> !Files.exists(home.resolve("gone.txt")));
        SwingUtilities.invokeAndWait(SwingUtilities.getWindowAncestor(applet)::dispose);
    }

    static JDialog errorDialog() {
        return RemotePaneTest.dialog("Error");
    }

    static void openRow(String name) throws Exception {
        openRow(local.getTable(), local.getTableModel(), name);
    }

    /** Double-clicks the row of the name in the table. */
    static void openRow(JTable table, TransferTableModel model, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            int row = FileOperationsTest.names(model).indexOf(name);
            table.setRowSelectionInterval(row, row);
            Rectangle r = table.getCellRect(row, 1, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false));
        });
    }

    static List<String> names() {
        return FileOperationsTest.names(local.getTableModel());
    }

    static List<String> texts(List<? extends Component> components) {
        List<String> texts = new ArrayList<>();
        for (Component c : components)
            texts.add(c instanceof AbstractButton ? ((AbstractButton) c).getText() : ((JLabel) c).getText());
        return texts;
    }

    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, type));
        }
        return found;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            SwingUtilities.invokeAndWait(() -> { });
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(50);
        }
    }
}
