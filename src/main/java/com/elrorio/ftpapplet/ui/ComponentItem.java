package com.elrorio.ftpapplet.ui;

import java.awt.Component;

/**
 * A queue entry that shows itself in a table cell through a component of its own.
 */
public abstract class ComponentItem extends TransferItem {

    public ComponentItem(String localPath, String remotePath, int direction, long bytesTransferred,
                         long totalBytes) {
        super(localPath, remotePath, direction, bytesTransferred, totalBytes);
    }

    public abstract Component getCellComponent();
}
