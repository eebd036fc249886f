package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.errorDialog;
import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static com.elrorio.ftpapplet.RemotePaneTest.button;
import static com.elrorio.ftpapplet.RemotePaneTest.dialog;
import static com.elrorio.ftpapplet.TransferQueueTest.read;
import static com.elrorio.ftpapplet.TransferQueueTest.rowsOf;
import static com.elrorio.ftpapplet.TransferQueueTest.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.crypto.HashAlgorithms;
import com.elrorio.crypto.Hashes;
import com.elrorio.filetransfer.S3FileTransfer;
import com.elrorio.filetransfer.S3TestServer;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.ftpapplet.ui.TransferItem;
import com.elrorio.ftpapplet.ui.TransferPanel;
import com.elrorio.inet.s3.S3Client;
import com.sun.net.httpserver.HttpServer;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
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
        return FileOperationsTest.names(find((Container) context.getFrame(), ColumnConfig.class).get(0).getTableModel());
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

    /** Connects and opens the folder, listed with the names. */
    void openFolder(String dir, String... names) throws Exception {
        openFolder(site(S3TestServer.port(), "secret"), dir, names);
    }

    void openFolder(SiteNode site, String dir, String... names) throws Exception {
        context.connectSite(site).join(20000);
        waitFor(context::isConnected);
        context.setRemoteDirectory(dir);
        waitFor(() -> remoteNames().containsAll(List.of(names)) && !context.getPoller().isBusy());
    }

    void selectRemote(String... names) throws Exception {
        JTable table = ColumnConfig.getTable(find((Container) context.getFrame(), ColumnConfig.class).get(0));
        SwingUtilities.invokeAndWait(() -> {
            table.clearSelection();
            for (int row : rowsOf(table, names))
                table.addRowSelectionInterval(row, row);
        });
    }

    /** New folder at the top opens the bucket dialog with its regions; the name is typed and OK pressed. */
    void newBucket(String bucketName) throws Exception {
        SwingUtilities.invokeLater(() -> context.getRemoteResources().getButton(2).doClick());
        waitFor(() -> dialog("New bucket") != null);
        JDialog bucket = dialog("New bucket");
        assertFalse(find(bucket, JComboBox.class).isEmpty());
        SwingUtilities.invokeLater(() -> {
            JTextField name = find(bucket, JTextField.class).get(0);
            name.setText(bucketName);
            for (KeyListener l : name.getKeyListeners())
                l.keyReleased(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 't'));
            find(bucket, InputFieldPanel.class).get(0).doClick();
        });
    }

    /** New folder at the top makes a bucket (a name the SDK refuses is reported); in a bucket it makes a folder. */
    @Test
    void newFolderMakesABucketAtTheTopAndAFolderInABucket() throws Exception {
        openFolder("/");
        selectRemote();
        newBucket("ab");
        waitFor(() -> errorDialog() != null);
        String message = find(errorDialog(), JOptionPane.class).get(0).getMessage().toString();
        assertTrue(message.contains("between 3 and 63 characters"), message);
        SwingUtilities.invokeAndWait(() -> button(errorDialog(), "OK").doClick());
        newBucket("made-bucket");
        waitFor(() -> remoteNames().contains("made-bucket"));

        context.setRemoteDirectory("/made-bucket");
        waitFor(() -> remoteNames().contains("..") && !context.getPoller().isBusy());
        FileOperationsTest.answer(() -> context.getRemoteResources().getButton(2).doClick(), "New folder", "made");
        waitFor(() -> remoteNames().contains("made"));
        assertTrue(S3TestServer.connect().exists("/made-bucket/made"));
    }

    /**
     * Started as an applet whose page names the site and login=s3 (the S3 view), the delete button deletes a
     * file and a folder with its objects (RemoteDeleteThread's S3 branch).
     */
    @Test
    void deleteAFileAndAFolder() throws Exception {
        S3FileTransfer s3 = S3TestServer.connect();
        s3.makeDir("/delete-bucket");
        s3.makeDirRecursive("/delete-bucket/gone/inner");
        s3.upload(write(home.toFile(), "x.txt", "x"), "/delete-bucket/gone/inner/x.txt");
        s3.upload(write(home.toFile(), "old.txt", "o"), "/delete-bucket/old.txt");
        s3.upload(write(home.toFile(), "kept.txt", "k"), "/delete-bucket/kept.txt");
        SwingUtilities.invokeAndWait(((Window) context.getFrame())::dispose);
        FtpApplet applet = GlobalSettingsTest.startApplet(Map.of("host", "127.0.0.1", "port", "" + S3TestServer.port(),
                "type", "HTTP", "loginName", "access-key", "login", "s3"));
        context = FileTablePanel.settingsOf(find(applet, FileTablePanel.class).get(0));
        SiteNode site = context.getArchiveWriter().findNode("New Site");
        assertEquals("HTTP access-key@127.0.0.1:" + S3TestServer.port(),
                site.getType() + " " + site.getUsername() + "@" + site.getHost() + ":" + site.getPort());
        assertFalse(context.isAlternateClient());
        site.setPassword("secret");
        openFolder(site, "/delete-bucket", "gone", "old.txt", "kept.txt");
        assertTrue(context.isAlternateClient());
        selectRemote("gone", "old.txt");
        SwingUtilities.invokeLater(() -> context.getRemoteResources().getButton(4).doClick());
        waitFor(() -> dialog("Delete") != null);
        SwingUtilities.invokeAndWait(() -> button(dialog("Delete"), "OK").doClick());
        waitFor(() -> !remoteNames().contains("gone") && !remoteNames().contains("old.txt"));
        assertFalse(s3.exists("/delete-bucket/gone/inner/x.txt"));
        assertFalse(s3.exists("/delete-bucket/old.txt"));
        assertTrue(s3.exists("/delete-bucket/kept.txt"));
    }

    /** Active is empty and each Completed row holds its file's size, transferred and in total. */
    static void assertEnded(TransferPanel panel, int rows) {
        assertEquals(0, panel.getFirstModel().getRowCount());
        assertEquals(rows, panel.getSecondModel().getRowCount());
        for (int i = 0; i < rows; i++) {
            TransferItem item = (TransferItem) panel.getSecondModel().getValueAt(i, -1);
            assertEquals(item.getLocalFile().length(), item.getBytesTransferred(), item.getLocalPath());
            assertEquals(item.getLocalFile().length(), item.getTotalBytes(), item.getLocalPath());
        }
    }

    /**
     * The queue uploads files and a folder tree (ETags are the local MD5s) and downloads them back, each
     * listed once ended with its size; an upload outside a bucket is listed as failed, with the reason.
     */
    @Test
    void queueUploadsAndDownloadsFilesAndAFolderTree() throws Exception {
        S3TestServer.connect().makeDir("/queue-bucket");
        File local = home.resolve("local").toFile();
        File a = write(local, "a.txt", "alpha");
        write(local, "b.bin", "b".repeat(200000));
        File c = write(local, "tree/sub/c.txt", "gamma");
        openFolder("/queue-bucket");
        context.setLocalDirectory(local);
        JTable localTable = find((Container) context.getFrame(), FileTablePanel.class).get(0).getTable();
        waitFor(() -> rowsOf(localTable, "a.txt", "b.bin", "tree").length == 3);
        SwingUtilities.invokeAndWait(() -> {
            localTable.clearSelection();
            for (int row : rowsOf(localTable, "a.txt", "b.bin", "tree"))
                localTable.addRowSelectionInterval(row, row);
        });
        context.startLocal();
        TransferPanel panel = context.getTransferPanel();
        JTextArea log = find(panel, JTextArea.class).get(0);
        waitFor(() -> log.getText().contains("Transfers ended: 3/3"));
        assertEnded(panel, 3);
        S3FileTransfer s3 = S3TestServer.connect();
        assertEquals(Hashes.compute(a, HashAlgorithms.md5()),
                ((S3Client) s3.getImplementation()).getObjectMetadata("queue-bucket", "a.txt").getETag());
        assertEquals(Hashes.compute(c, HashAlgorithms.md5()),
                ((S3Client) s3.getImplementation()).getObjectMetadata("queue-bucket", "tree/sub/c.txt").getETag());

        File back = home.resolve("back").toFile();
        back.mkdirs();
        context.setLocalDirectory(back);
        context.refresh();
        waitFor(() -> remoteNames().containsAll(List.of("a.txt", "b.bin", "tree")) && !context.getPoller().isBusy());
        selectRemote("a.txt", "b.bin", "tree");
        int logged = log.getText().length();
        context.startRemote();
        waitFor(() -> log.getText().indexOf("Transfers ended: 3/3", logged) >= 0);
        assertEnded(panel, 6);
        assertEquals("alpha", read(back, "a.txt"));
        assertEquals(200000, new File(back, "b.bin").length());
        assertEquals("gamma", read(back, "tree/sub/c.txt"));

        write(back, "x.txt", "x");
        context.setRemoteDirectory("/");
        context.refresh();
        waitFor(() -> remoteNames().contains("queue-bucket") && rowsOf(localTable, "x.txt").length == 1
                && !context.getPoller().isBusy());
        SwingUtilities.invokeAndWait(() -> localTable.setRowSelectionInterval(rowsOf(localTable, "x.txt")[0],
                rowsOf(localTable, "x.txt")[0]));
        context.startLocal();
        waitFor(() -> log.getText().contains("Transfers ended: 0/1, failed: 1"));
        assertEquals(1, panel.getThirdTable().getModel().getRowCount());
        assertTrue(log.getText().contains("Files go into a bucket: /x.txt"), log.getText());
        assertEnded(panel, 6);
        waitFor(() -> !context.isBusy() && !context.getPoller().isBusy());
    }
}
