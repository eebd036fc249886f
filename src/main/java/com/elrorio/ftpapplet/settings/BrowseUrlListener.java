/*
 * Opens the address held by the StartupNotice dialog in the system's default browser when the
 * action fires; any failure, such as an unsupported desktop or a malformed URI, is printed and
 * otherwise ignored.
 */
package com.elrorio.ftpapplet.settings;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;

class BrowseUrlListener implements ActionListener {
    final StartupNotice dialog;

    BrowseUrlListener(StartupNotice settingsWindow) {
        this.dialog = settingsWindow;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        try {
            Desktop desktop = Desktop.getDesktop();
            desktop.browse(new URI(StartupNotice.getUrl(this.dialog)));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
