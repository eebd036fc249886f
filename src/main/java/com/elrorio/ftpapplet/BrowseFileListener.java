/*
 * Opens a file chooser over the options panel's parent and, on approval, writes the chosen file's
 * absolute path into the panel's path field.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseFileListener implements ActionListener {
    final OptionsPanel owner;

    BrowseFileListener(OptionsPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        JFileChooser fileChooser = new JFileChooser();

        // 0 is JFileChooser.APPROVE_OPTION; cancel or error leaves the field unchanged.
        if (0 == fileChooser.showOpenDialog(owner.getParent())) {
            File file = fileChooser.getSelectedFile();
            OptionsPanel.getPathField(owner).setText(file.getAbsolutePath());
        }
    }
}
