package com.elrorio.ftpapplet.ui;

/**
 * A failed transfer, queued for a retry.
 */
public class StatusItem extends TransferItem {

    public StatusItem(String localPath, String remotePath, int direction) {
        super(localPath, remotePath, direction);
        state = STATE_QUEUED;
    }
}
