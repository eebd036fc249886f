package com.elrorio.ftpapplet.ui;

/**
 * A failed transfer, to retry (STATE_RUNNING, see RowTableModel.getSelectedItems).
 */
public class StatusItem extends TransferItem {

    public StatusItem(String localPath, String remotePath, int direction) {
        super(localPath, remotePath, direction);
        state = STATE_RUNNING;
    }
}
