/*
 * Forwards only double clicks to the directory chooser dialog; single and triple clicks are
 * ignored.
 */
package com.elrorio.ftpapplet;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    final DirectoryChooserDialog owner;

    DoubleClickListener(DirectoryChooserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 2)
            owner.onEvent(event);
    }
}
