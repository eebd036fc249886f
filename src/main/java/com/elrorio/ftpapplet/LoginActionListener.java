/*
 * Applies connection settings when the login dialog's button fires. If the remember box is
 * checked, it logs in with the host and password; an enabled result supplies the config file and
 * switches to the server profile. Otherwise, or after a failed login with a localized error
 * dialog, it falls back to the local config file and clears ConnectionFactory.serverSettings. It
 * then saves preferences, closes the dialog, builds readers for the local and chosen config files,
 * and applies either the local settings or their merge. That choice depends on the static
 * serverSettings flag, which this listener leaves untouched after a successful login.
 */
package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.prefs.PreferenceKeys;
import com.elrorio.ftpapplet.prefs.PreferenceStore;
import com.elrorio.ftpapplet.settings.ConnectionFactory;
import com.elrorio.ftpapplet.settings.FileOption;
import com.elrorio.ftpapplet.settings.LoginInfo;
import com.elrorio.ftpapplet.settings.PendingChanges;
import com.elrorio.ftpapplet.tree.ArchiveWriter;
import com.elrorio.ftpapplet.tree.ConfigLocator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.UIManager;

class LoginActionListener implements ActionListener {
    final JCheckBox rememberBox;
    final JTextField hostField;
    final JPasswordField passwordField;
    final SettingsDialog parentPanel;

    LoginActionListener(SettingsDialog parentPanel, JCheckBox rememberBox, JTextField hostField, JPasswordField passwordField) {
        this.parentPanel = parentPanel;
        this.rememberBox = rememberBox;
        this.hostField = hostField;
        this.passwordField = passwordField;
    }

    public void actionPerformed(ActionEvent e) {
        // Stays the default profile unless the login result is enabled.
        String prefName = PreferenceKeys.DEFAULT_PROFILE;
        boolean serverShouldOverride = rememberBox.isSelected();
        File configFile;
        if (serverShouldOverride) {
            // Publishes this dialog's context in the static LoadedFile.context before the login
            // call runs.
            LoadedFile.context = SettingsDialog.getContext(parentPanel);
            FileOption s = ConnectionFactory.login(new LoginInfo(hostField.getText(), new String(passwordField.getPassword())));
            if (s.isEnabled()) {
                configFile = s.getFile();
                prefName = PreferenceKeys.SERVER_PROFILE;
            } else {
                JOptionPane.showMessageDialog(
                        SettingsDialog.getContext(parentPanel).getRootComponent(),
                        SettingsDialog.getContext(parentPanel).localize(stringTable[0]),
                        SettingsDialog.getContext(parentPanel).localize(stringTable[1]),
                        JOptionPane.ERROR_MESSAGE,
                        UIManager.getIcon(stringTable[2])
                );
                // Forcing the flag off makes the later save and apply take the local-only path.
                ConnectionFactory.serverSettings = false;
                configFile = ConfigLocator.getConfigFile();
            }
        } else {
            ConnectionFactory.serverSettings = false;
            configFile = ConfigLocator.getConfigFile();
        }

        try {
            // Runs on every path, including a failed login, and saves before the dialog is closed.
            PreferenceStore.save(ConnectionFactory.serverSettings, hostField.getText(), new String(passwordField.getPassword()), prefName);
            SettingsDialog.close(parentPanel);
            ArchiveWriter clientCache = new ArchiveWriter(SettingsDialog.getContext(parentPanel).getSettingsStore(), ConfigLocator.getConfigFile());
            // Without a successful server login, configFile is the local file, so both writers
            // read the same file.
            ArchiveWriter serverCache = new ArchiveWriter(SettingsDialog.getContext(parentPanel).getSettingsStore(), configFile);
            PendingChanges incoming = new PendingChanges(serverCache, clientCache);

            if (!ConnectionFactory.serverSettings) {
                SettingsDialog.getContext(parentPanel).applySettings(clientCache, true);
                return;
            }

            // Server settings are applied only when the flag is still set, as the merge of server
            // and client data.
            SettingsDialog.getContext(parentPanel).applySettings(incoming.merge(), true);
        } catch (Exception e1) {
            // Any failure in saving, closing or applying is printed and swallowed; the dialog may
            // already be closed.
            e1.printStackTrace();
        }
    }

    /**
     * Entries 0 and 1 are the message and title keys for localize; entry 2 is the UIManager key
     * for the error icon.
     */
    private static final String[] stringTable = {
            "error.login",
            "error.title",
            "OptionPane.errorIcon"
    };
}
