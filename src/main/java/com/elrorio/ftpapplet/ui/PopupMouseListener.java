/*
 * Shows a TransferPanel's popup menu at the mouse position. Press and release are both checked
 * because isPopupTrigger is true on press on some platforms and on release on others.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PopupMouseListener extends MouseAdapter {
    PopupMouseListener(TransferPanel paramTransferPanel) {
        outer = paramTransferPanel;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
            TransferPanel.popupMenuOf(outer).show(e.getComponent(), e.getX(), e.getY());
    }

    final TransferPanel outer;
}
