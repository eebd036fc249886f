/*
 * Hides the startup notice, then opens a SettingsDialog built from the notice's context and that
 * context's owner frame, and switches it to the tab at index 2, the third tab.
 */
package com.elrorio.ftpapplet.settings;

import com.elrorio.ftpapplet.SettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenSettingsAction implements ActionListener {
    final StartupNotice dialog;

    OpenSettingsAction(StartupNotice settingsWindow) {
        this.dialog = settingsWindow;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.setVisible(false);
        SettingsDialog settingsDialog = new SettingsDialog(
                StartupNotice.getContext(this.dialog),
                StartupNotice.getContext(this.dialog).ownerFrame());
        settingsDialog.showDialog();
        settingsDialog.getTabbedPane().setSelectedIndex(2);
    }
}
