package com.elrorio.ftpapplet;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

import com.elrorio.ftpapplet.ui.TransferPanel;

/**
 * Lays the transfer tables out anew when the divider above the transfer panel moves.
 */
class SplitPaneListener implements PropertyChangeListener {

    final GlobalSettings frame;

    SplitPaneListener(GlobalSettings frame, Object marker) {
        this.frame = frame;
    }

    public void propertyChange(PropertyChangeEvent event) {
        if (!JSplitPane.DIVIDER_LOCATION_PROPERTY.equals(event.getPropertyName()))
            return;
        TransferPanel panel = GlobalSettings.getTransferPanel(frame);
        if (panel != null)
            panel.revalidateTables();
    }
}
