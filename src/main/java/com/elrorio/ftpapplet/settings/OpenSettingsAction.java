package com.elrorio.ftpapplet.settings;

import com.elrorio.ftpapplet.SettingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

class OpenSettingsAction implements ActionListener {
    final SettingsWindow dialog;

    OpenSettingsAction(SettingsWindow settingsWindow) {
        this.dialog = settingsWindow;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.dialog.setVisible(false);
        SettingsDialog settingsDialog = new SettingsDialog(
                SettingsWindow.getContext(this.dialog),
                (JFrame) SettingsWindow.getContext(this.dialog).getFrame());
        settingsDialog.showDialog();
        settingsDialog.getTabbedPane().setSelectedIndex(2);
    }
}
