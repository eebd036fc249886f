/*
 * Opens the system's default browser at the address in ConnectionFactory.browseUrl whenever an
 * action fires, and prints and swallows any failure.
 */
package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.settings.ConnectionFactory;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class BrowseActionListener
        implements ActionListener {

    final SettingsDialog settingsDialog;

    BrowseActionListener(SettingsDialog inSettingsDialog) {
        settingsDialog = inSettingsDialog;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // A malformed value makes new URI throw before browse runs, and a platform without
            // desktop support makes getDesktop throw; the catch below handles both.
            Desktop.getDesktop().browse(
                    new URI(ConnectionFactory.browseUrl));
        }
        catch( Exception ex ) { ex.printStackTrace(); }
    }
}
