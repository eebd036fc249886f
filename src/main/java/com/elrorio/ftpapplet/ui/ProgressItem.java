package com.elrorio.ftpapplet.ui;

import java.awt.Component;

/**
 * A transfer under way with its progress bar (STATE_QUEUED, see RowTableModel.getSelectedItems).
 */
public class ProgressItem extends ComponentItem {

    private ProgressPanel panel = null;

    public ProgressItem(String localPath, String remotePath, int direction, long totalBytes, long bytes) {
        super(localPath, remotePath, direction, bytes, totalBytes);
        state = STATE_QUEUED;
    }

    public Component getCellComponent() {
        if (panel == null)
            panel = new ProgressPanel(100);
        panel.setProgress(totalBytes > 0 ? (int) (bytesTransferred * 100 / totalBytes) : 0);
        panel.setStatus(formatSize(bytesTransferred) + " / " + formatSize(totalBytes));
        return panel;
    }
}
