package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards the clicks on the OK and Cancel buttons of the directory chooser to the dialog.
 */
class ChooserActionListener implements ActionListener {

    final DirectoryChooserDialog owner;

    ChooserActionListener(DirectoryChooserDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        owner.onEvent(event);
    }
}
