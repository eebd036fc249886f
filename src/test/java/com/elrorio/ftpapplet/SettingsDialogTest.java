package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.*;

import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;
import com.elrorio.ftpapplet.settings.ConnectionFactory;
import com.elrorio.ftpapplet.settings.StartupNotice;
import com.elrorio.util.Validator;
import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The startup notice and the settings dialog, as the program started by GlobalSettings shows them. */
class SettingsDialogTest {

    @TempDir
    Path home;

    String savedHome;
    Locale savedLocale;
    LookAndFeel savedLookAndFeel;

    @BeforeEach
    void useHome() {
        savedHome = System.getProperty("user.home");
        savedLocale = Locale.getDefault();
        savedLookAndFeel = UIManager.getLookAndFeel();
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restore() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
        System.setProperty("user.home", savedHome);
        Locale.setDefault(savedLocale);
        UIManager.setLookAndFeel(savedLookAndFeel);
        GlobalSettings.platformPath = "";
    }

    @Test
    void noticeShowsItsLinkOpensTheSettingsAndCanBeTurnedOff() throws Exception {
        start();
        StartupNotice notice = showing(StartupNotice.class);
        assertTrue(button(notice, ConnectionFactory.browseUrl) != null);
        click(button(notice, "Settings..."));
        SettingsDialog dialog = showing(SettingsDialog.class);
        assertEquals(2, dialog.getTabbedPane().getSelectedIndex());
        assertFalse(notice.isShowing());

        start();
        notice = showing(StartupNotice.class);
        SwingUtilities.invokeAndWait(find(notice, JCheckBox.class).get(0)::doClick);
        click(button(notice, "Close"));
        assertFalse(notice.isShowing());
        start();
        assertNull(showing(StartupNotice.class));
    }

    @Test
    void settingsChangeLookAndFeelSiteFileAndLanguageAfterARestart() throws Exception {
        Path sites = Files.write(home.resolve("my-sites.xml"), new byte[0]);
        SettingsDialog dialog = openSettings();
        List<JComboBox> combos = find(dialog, JComboBox.class);
        SwingUtilities.invokeAndWait(() -> {
            combos.get(0).setSelectedItem("Deutsch");
            combos.get(1).setSelectedItem("Nimbus");
        });
        JTextField file = find(dialog, JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> file.setText(sites.toString()));
        click(button(dialog, "Load"));
        assertFalse(dialog.isShowing());

        GlobalSettings window = start();
        assertEquals("Datei", window.getJMenuBar().getMenu(0).getText());
        assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
        dialog = openSettings();
        assertEquals("Deutsch", find(dialog, JComboBox.class).get(0).getSelectedItem());
        assertEquals(sites.toString(), find(dialog, JTextField.class).get(0).getText());
        assertEquals(sites.toFile(), SettingsDialog.getContext(dialog).getArchiveWriter().getFile());

        JComboBox lookAndFeel = find(dialog, JComboBox.class).get(1);
        SwingUtilities.invokeAndWait(() -> lookAndFeel.setSelectedItem("Glass"));
        click(button(dialog, "Speichern"));
        assertTrue(message().startsWith("The settings are saved."));
        start();
        assertTrue(UIManager.getLookAndFeel() instanceof AlloyLookAndFeel);
        assertEquals("Glass", AlloyLookAndFeel.getProperty("theme"));
    }

    @Test
    void cancelDiscardsTheChanges() throws Exception {
        SettingsDialog dialog = openSettings();
        SwingUtilities.invokeAndWait(() -> find(dialog, JComboBox.class).get(1).setSelectedItem("Nimbus"));
        click(button(dialog, "Cancel"));
        assertFalse(dialog.isShowing());
        PreferenceStore.load();
        assertNull(PreferenceStore.get(PreferenceKeys.LOOK_AND_FEEL));
        assertEquals("Default", find(openSettings(), JComboBox.class).get(1).getSelectedItem());
    }

    @Test
    void accountLoginRunsToTheLicenceRefusalAndReportsIt() throws Exception {
        ConnectionFactory.serverUrl = "http://127.0.0.1:9/sites";
        Path sites = Files.write(home.resolve("my-sites.xml"), new byte[0]);
        for (boolean chosen : new boolean[] {false, true}) {
            if (chosen) { // a site file chosen in the settings, then a new program
                SettingsDialog settings = openSettings();
                SwingUtilities.invokeAndWait(() -> find(settings, JTextField.class).get(0).setText(sites.toString()));
                click(button(settings, "Load"));
                LoadedFile.context = null;
            }
            SettingsDialog dialog = openSettings();
            SwingUtilities.invokeAndWait(() -> {
                find(dialog, JCheckBox.class).get(0).setSelected(true);
                find(dialog, JTextField.class).get(1).setText("ann");
            });
            click(button(dialog, "Log in"));
            assertEquals("The site file could not be loaded. " + new Validator().getMessage(), message());
            assertEquals("The login to the settings server failed.", message());
            GlobalSettingsTest.waitFor(() -> !dialog.isShowing());
            assertFalse(ConnectionFactory.active);
            PreferenceStore.load();
            assertEquals("false", PreferenceStore.get(PreferenceKeys.REMEMBER));
            assertEquals("ann", PreferenceStore.get(PreferenceKeys.USERNAME));
        }
    }

    static GlobalSettings start() throws Exception {
        GlobalSettings[] window = new GlobalSettings[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            window[0] = new GlobalSettings();
        });
        return window[0];
    }

    // opens View > Settings in a newly started program
    static SettingsDialog openSettings() throws Exception {
        click((AbstractButton) start().getJMenuBar().getMenu(1).getMenuComponent(1));
        return showing(SettingsDialog.class);
    }

    // clicks, without waiting for the messages the click shows
    static void click(AbstractButton button) throws Exception {
        SwingUtilities.invokeLater(button::doClick);
        SwingUtilities.invokeAndWait(() -> { });
    }

    // the text of the next message shown, which is closed
    static String message() throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && !find((JDialog) w, JOptionPane.class).isEmpty()) {
                    JOptionPane pane = find((JDialog) w, JOptionPane.class).get(0);
                    SwingUtilities.invokeAndWait(w::dispose);
                    return pane.getMessage().toString();
                }
        }
        return fail("no message");
    }

    static <T extends Window> T showing(Class<T> type) throws Exception {
        for (int i = 0; i < 20; i++, Thread.sleep(50)) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Window w : Window.getWindows())
                if (type.isInstance(w) && w.isShowing())
                    return type.cast(w);
        }
        return null;
    }

    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class))
            if (b.getText() != null && b.getText().contains(text))
                return b;
        return null;
    }

    static <T> List<T> find(Container root, Class<T> type) {
        return GlobalSettingsTest.find(root, type);
    }
}
