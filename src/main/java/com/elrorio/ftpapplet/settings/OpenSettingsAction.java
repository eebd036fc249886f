package com.elrorio.ftpapplet.settings;

import com.elrorio.ftpapplet.SettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class OpenSettingsAction implements ActionListener {
    final StartupNotice dialog;

    OpenSettingsAction(StartupNotice settingsWindow) {
        this.dialog = settingsWindow;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.setVisible(false);
        SettingsDialog settingsDialog = new SettingsDialog(
                StartupNotice.getContext(this.dialog),
                (JFrame) StartupNotice.getContext(this.dialog).getFrame());
        settingsDialog.showDialog();
        settingsDialog.getTabbedPane().setSelectedIndex(2);
    }
}
