package com.elrorio.ftpapplet;

import static com.elrorio.ftpapplet.GlobalSettingsTest.find;
import static com.elrorio.ftpapplet.GlobalSettingsTest.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.ftpapplet.transfer.TransferFactory;
import com.elrorio.ftpapplet.tree.SiteNode;
import com.elrorio.inet.transfer.TestFtpServer;

/** The FTPS server-certificate prompt and the client certificate dialog of the started program (under a display). */
class CertificatePromptTest {

    @TempDir
    static File keys;
    static File keyStore;
    @TempDir
    Path home;
    String savedHome;
    GlobalSettings window;
    AppContext context;

    @BeforeAll
    static void makeKeyStore() throws Exception {
        keyStore = TestFtpServer.makeKeyStore(keys);
    }

    @BeforeEach
    void start() throws Exception {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        SwingUtilities.invokeAndWait(() -> window = new GlobalSettings());
        context = FileTablePanel.settingsOf(find(window, FileTablePanel.class).get(0));
        TransferFactory.applet = context;
    }

    @AfterEach
    void stop() throws Exception {
        TransferFactory.applyKeyStore(null, null);
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        System.setProperty("user.home", savedHome);
    }

    static SiteNode site(int port) {
        SiteNode site = new SiteNode();
        site.setName("FTPS");
        site.setType(TransferFactory.FTPS);
        site.setHost("127.0.0.1");
        site.setPort(port);
        site.setUsername("user");
        site.setPassword("pass");
        return site;
    }

    static <T extends Window> T showing(Class<T> type) {
        for (Window w : Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        return null;
    }

    static void press(Window window, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton b : find(window, AbstractButton.class))
                if (text.equals(b.getText()))
                    b.doClick(0);
        });
    }

    @Test
    void clientKeyStoreFromTheViewMenuIsPresentedByFtpsSites() throws Exception {
        SwingUtilities.invokeLater(window.getJMenuBar().getMenu(1).getItem(2)::doClick);
        waitFor(() -> showing(KeyStoreDialog.class) != null);
        KeyStoreDialog dialog = showing(KeyStoreDialog.class);
        JLabel message = (JLabel) find(dialog.getContentPane(), JLabel.class).stream()
                .filter(l -> "message".equals(l.getName())).findFirst().get();
        press(dialog, "OK");
        assertEquals("Choose a key store file.", message.getText());
        SwingUtilities.invokeAndWait(() -> {
            dialog.setKeyStorePath(keyStore.getPath());
            dialog.setPassword("nope");
        });
        press(dialog, "OK");
        assertEquals("Wrong key store password.", message.getText());
        assertNull(TransferFactory.getKeyStore());
        SwingUtilities.invokeAndWait(() -> dialog.setPassword("secret"));
        press(dialog, "OK");
        waitFor(() -> !dialog.isShowing());
        try (TestFtpServer server = new TestFtpServer(true, keyStore, false, true)) {
            FileTransfer transfer = TransferFactory.createTransfer(site(server.port));
            transfer.setTimeout(10000);
            transfer.connect();
            assertTrue(transfer.isConnected());
            transfer.disconnect();
        }
    }

    /** Connects to the site in the background and waits for the prompt; null if it connects without one. */
    ActionPanel connect(SiteNode site) throws Exception {
        Thread thread = context.connectSite(site);
        waitFor(() -> showing(ActionPanel.class) != null || !thread.isAlive());
        return showing(ActionPanel.class);
    }

    @Test
    void untrustedServerCertificateIsShownAndEachChoiceIsHonoured() throws Exception {
        try (TestFtpServer server = new TestFtpServer(true, keyStore, false, false)) {
            SiteNode site = site(server.port);
            ActionPanel prompt = connect(site);
            JTable table = ActionPanel.getTable(prompt);
            assertEquals("CN=127.0.0.1", table.getValueAt(0, 1));
            assertEquals("CN=127.0.0.1", ActionPanel.getValueField(prompt).getText());
            press(prompt, "Refuse");
            waitFor(() -> GlobalSettingsTest.errorDialog() != null);
            assertFalse(context.isConnected());

            press(connect(site), "Accept once");
            waitFor(context::isConnected);
            assertEquals(0, AppContext.getTrustState(context));
            context.getFileTransfer().disconnect();

            press(connect(site), "Accept always");
            waitFor(context::isConnected);
            assertNotNull(site.getProxySettings());
            context.getFileTransfer().disconnect();
            assertNull(connect(site));
            waitFor(context::isConnected);
            context.getFileTransfer().disconnect();

            stop(); // a new program on the same home takes the certificate from the site file
            start();
            assertNull(connect(context.getArchiveWriter().findNode("FTPS")));
            waitFor(context::isConnected);
            context.getFileTransfer().disconnect();
        }
        File other = new File(keys, "other");
        other.mkdir();
        try (TestFtpServer server = new TestFtpServer(true, TestFtpServer.makeKeyStore(other), false, false)) {
            SiteNode site = context.getArchiveWriter().findNode("FTPS");
            site.setPort(server.port);
            press(connect(site), "Refuse");
            waitFor(() -> GlobalSettingsTest.errorDialog() != null);
        }
    }
}
