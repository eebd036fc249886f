/*
 * Mouse listener for a TransferPanel. On a right-button press it passes the event to showPopupMenu
 * on the object that TransferPanel.modelSetOf returns for that panel; other buttons and releases
 * are ignored.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ContextMenuListener extends MouseAdapter {
    ContextMenuListener(TransferPanel paramTransferPanel) {
        outer = paramTransferPanel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isRightMouseButton(e))
            TransferPanel.modelSetOf(outer).showPopupMenu(e);
    }

    final TransferPanel outer;
}
