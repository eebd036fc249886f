/*
 * Deletes the selected rows of a remote file table on a background thread while a progress monitor
 * is shown. Before the loop it prepares the context and tries to reconnect if the client is
 * disconnected. Directories are removed recursively and files singly; the alternate client's own
 * methods are used only when alternate delete is enabled. Afterwards it drops the current folder
 * from the directory cache, then shows an error or reloads the listing. Finally it closes the
 * monitor and refreshes the view.
 */
package com.elrorio.ftpapplet;

import com.elrorio.d.d.a.CloseEvent;
import com.elrorio.d.d.a.CloseListener;
import com.elrorio.d.d.a.a.ProgressMonitor;

import java.util.Hashtable;
import java.util.Vector;

public class RemoteDeleteThread extends Thread implements CloseListener {
    private AppContext context;
    private int[] selectedRows;
    private TransferTableModel fileTable;
    private Vector deletedItems;
    private ProgressMonitor progressMonitor = null;

    public RemoteDeleteThread(AppContext context, TransferTableModel fileTable, int[] selectedRows) {
        this.context = context;
        this.selectedRows = selectedRows;
        this.fileTable = fileTable;
        deletedItems = new Vector();
        // The monitor becomes visible when the thread is constructed, before start is called.
        progressMonitor = new ProgressMonitor(context.getRootComponent());
        progressMonitor.setVisible(true);
    }

    @Override
    public void run() {
        int ext = 0;
        // The closed callback below is empty, so closing the monitor does not stop the loop.
        progressMonitor.addCloseListener(this);

        boolean isCanceled = false;
        String currentFilePath;
        context.prepareForOperation();

        if (!context.getClient().isConnected()) {
            try {
                context.reconnect();
            } catch (Exception ce) {
                // Deletion is attempted even if reconnecting fails.
            }
        }

        for (int cid = 0; cid < selectedRows.length; ++cid) {
            int cr = selectedRows[cid];
            // Column 1 of each selected row holds the TransferItem.
            TransferItem item = (TransferItem) fileTable.getValueAt(cr, 1);
            currentFilePath = item.getPath();
            int fileType = item.getType();

            // stringTable[0] is "..", the parent-directory entry, which is never deleted.
            if (currentFilePath.equals(stringTable[0])) {
                continue; // Skip entries matching the excluded path
            }
            try {
                // Type 1 marks a directory.
                if (fileType == 1) {
                    if (context.isAlternateClient()) {
                        if (context.useAlternateDelete()) {
                            ((com.elrorio.filetransfer.S3FileTransfer) context.getClient()).deleteContents(currentFilePath);
                        } else {
                            context.getClient().deleteDir(currentFilePath, true);
                        }
                    } else {
                        context.getClient().deleteDir(currentFilePath, true);
                    }
                    // An item is recorded only if its delete call returned without throwing.
                    deletedItems.addElement(item);
                    ++ext;
                } else {
                    if (context.isAlternateClient()) {
                        if (context.useAlternateDelete()) {
                            ((com.elrorio.filetransfer.S3FileTransfer) context.getClient()).deleteFile(currentFilePath);
                        } else {
                            context.getClient().deleteFile(currentFilePath);
                        }
                    } else {
                        context.getClient().deleteFile(currentFilePath);
                    }
                    deletedItems.addElement(item);
                    ++ext;
                }
            } catch (Exception e) {
                // One failure makes the whole run report an error instead of reloading, even if
                // later rows succeed. If the client dropped, it waits, reconnects and moves on
                // without retrying the failed row; a failed reconnect ends the loop.
                isCanceled = true;
                try {
                    if (!context.getClient().isConnected()) {
                        Thread.sleep(context.getReconnectDelay());
                        if (context.reconnect())
                            continue;
                        else
                            break;
                    }
                } catch (Exception e1) {
                }
            }
        }

        // Remove the current folder from hashtable immediately after deletion.
        Hashtable dirTable = context.getDirectoryCache();
        if (dirTable != null) {
            // The cache key is the trimmed text of the remote path field.
            currentFilePath = context.getRemotePathField().getText().trim();
            context.getDirectoryCache().remove(currentFilePath);
        }

        if (isCanceled) {
            context.showError(context.localize(stringTable[2]), context.localize(stringTable[1]));
        } else {
            context.reloadRemoteListing();
        }

        // The monitor is closed and the view refreshed on both the error and the success path.
        progressMonitor.close();
        context.refreshRemoteView();
    }

    public void closed(CloseEvent e) {
    }

    private static final String[] stringTable = {
            "..",
            "error.title",
            "error.delete"
    };
}
