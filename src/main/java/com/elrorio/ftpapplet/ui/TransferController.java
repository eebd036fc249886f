/*
 * Keeps the transfer tables in step with transfer events and drives the right-click menu of those
 * tables. Upload, download, progress and status callbacks build a TransferItem key from the event
 * and move the matching entry between the active, status and completed models, relying on equality
 * by local path, remote path and direction. A right-click first records the clicked table's model
 * and row item, and the menu actions then act on that model and item, so showPopupMenu must run
 * before them. Cancel requests go to every registered CancelListener, and queued items noted in a
 * shared pending list make their next upload or download event count as a start rather than a
 * completion.
 */
package com.elrorio.ftpapplet.ui;

import com.elrorio.filetransfer.FileTransferChangeDirEvent;
import com.elrorio.filetransfer.FileTransferCommandEvent;
import com.elrorio.filetransfer.FileTransferConnectedEvent;
import com.elrorio.filetransfer.FileTransferCreateDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteDirEvent;
import com.elrorio.filetransfer.FileTransferDeleteFileEvent;
import com.elrorio.filetransfer.FileTransferDisconnectedEvent;
import com.elrorio.filetransfer.FileTransferDownloadEvent;
import com.elrorio.filetransfer.FileTransferProgressEvent;
import com.elrorio.filetransfer.FileTransferRenameFileEvent;
import com.elrorio.filetransfer.FileTransferResponseEvent;
import com.elrorio.filetransfer.FileTransferSslEvent;
import com.elrorio.filetransfer.FileTransferStatusEvent;
import com.elrorio.filetransfer.FileTransferUploadEvent;
import com.elrorio.filetransfer.TransferListener;
import com.elrorio.ftpapplet.AppContext;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.JTable;

public class TransferController
        implements com.elrorio.connection.event.ConnectionListener, TransferListener {

    /**
     * Supplies the logger used for the command log, and is handed out by getSession.
     */
    private AppContext session;
    /**
     * Active transfers: progress and pending starts add entries here, and completion or a status
     * change removes them.
     */
    private RowTableModel transferModel;
    /**
     * Finished transfers, each wrapped as a CompletedTransferItem.
     */
    private RowTableModel completedModel;
    /**
     * Status entries that statusChanged moves here; progress or completion takes them out again.
     */
    private RowTableModel progressModel;
    /**
     * Stays null until setPopupMenu is called, and showPopupMenu uses it without a check.
     */
    private ItemPopupMenu popupMenu = null;
    /**
     * Item of the row under the last right-click, or null when that click hit no row.
     * queueSelected, removeSelected and pauseTransfer dereference it.
     */
    private TransferItem selectedItem = null;
    /**
     * Model of the table last right-clicked. It stays null until the first popup, so startAll,
     * refreshSelection, removeSelected and cancelTransfers need one first.
     */
    private RowTableModel tableModel = null;

    /**
     * Copy-on-write, so a listener can add or remove itself while a cancel loop iterates over a
     * stable snapshot. Adding the same listener twice keeps one entry.
     */
    private Set<CancelListener> listeners =
            new CopyOnWriteArraySet<CancelListener>();

    /**
     * Each add or remove is atomic across threads. Entries are matched by equals, and the list
     * keeps duplicates, so one remove consumes one earlier add.
     */
    private List<TransferItem> pendingItems =
            Collections.synchronizedList(new ArrayList<TransferItem>());

    public TransferController(AppContext s, RowTableModel tm,
                              RowTableModel compTableModel,
                              RowTableModel progTableModel) {
        session = s;
        transferModel = tm;
        completedModel = compTableModel;
        progressModel = progTableModel;
    }

    public void startAll() {
        List<TransferItem> items = tableModel.getAllItems();
        // An empty table sends no cancel event.
        if (items.isEmpty()) return;

        addRunning(items);

        // The event carries the last right-clicked item, which may be null.
        TransferFactoryEvent evt = new TransferFactoryEvent(this, selectedItem);
        for (CancelListener listener : listeners) {
            listener.cancel(evt);
        }
    }


    /** Stops every transfer under way (the cancel of the panes). */
    public void cancelAll() {
        // Works on the active model whatever table was clicked, and the event it sends carries no
        // item.
        addRunning(transferModel.getAllItems());
        TransferFactoryEvent evt = new TransferFactoryEvent(this, null);
        for (CancelListener listener : listeners) {
            listener.cancel(evt);
        }
    }


    /** Keeps the entries under way, whose end is then reported as stopped; the others have ended already. */
    private void addRunning(List<TransferItem> items) {
        for (TransferItem item : items) {
            // Only items still queued are noted; items in any other state are skipped.
            if (item.getState() == TransferItem.STATE_QUEUED) pendingItems.add(item);
        }
    }


    public void addListener(CancelListener listener) {
        listeners.add(listener);
    }


    public void queueSelected() {
        // Precondition: a row was right-clicked, otherwise selectedItem is null and this throws.
        // Only a queued item is noted as pending and offered to listeners through cancelIfCurrent.
        if (selectedItem.getState() == TransferItem.STATE_QUEUED) {
            pendingItems.add(selectedItem);

            TransferFactoryEvent evt =
                    new TransferFactoryEvent(this, selectedItem);

            for (CancelListener listener : listeners) {
                listener.cancelIfCurrent(evt);
            }
        }

        // The item is marked running whatever its earlier state was.
        selectedItem.setState(TransferItem.STATE_RUNNING);
    }


    public void refreshSelection() {
        // Column -1 fetches a row's item, as in selectRowAt. Only row 0 is probed, so the model is
        // treated as holding one kind of item throughout.
        Object item = tableModel.getValueAt(0, -1);

        if (item instanceof ComponentItem) {
            tableModel.refreshComponents();
        } else {
            tableModel.refresh();
        }
    }


    public void removeSelected() {
        // Removes the entry that equals the selection by paths and direction.
        tableModel.removeItem(selectedItem);
    }


    public void showPopupMenu(MouseEvent e) {
        // Must come first: it sets tableModel and selectedItem from the clicked table, and the
        // rest of this method reads both.
        selectRowAt(e);

        // Every switch is cleared first so that nothing carries over from the previous popup.
        popupMenu.setOpenEnabled(false);
        popupMenu.setViewEnabled(false);
        popupMenu.setDeleteEnabled(false);

        popupMenu.setCloseEnabled(false);
        popupMenu.setRefreshEnabled(false);
        popupMenu.setSortEnabled(false);

        if (selectedItem != null) {
            // Running or paused rows get View and Delete, completed rows get Delete, other rows
            // get Open, and no row leaves all three off. A CompletedTransferItem starts queued, so
            // unless its state changes it reaches the second branch.
            if (selectedItem.getState() == TransferItem.STATE_RUNNING
                    || selectedItem.getState() == TransferItem.STATE_PAUSED) {
                popupMenu.setViewEnabled(true);
                popupMenu.setDeleteEnabled(true);
            } else if (selectedItem instanceof CompletedTransferItem) {
                popupMenu.setDeleteEnabled(true);
            } else {
                popupMenu.setOpenEnabled(true);
            }
        }

        RowSpan rowSpan = tableModel.getRowSpan();
        // Sort and Refresh both turn on when the start is above 0. Refresh also turns on when only
        // the end is above 0, and Close turns on when the count is above 0.
        if (rowSpan.getStart() > 0) {
            popupMenu.setSortEnabled(true);
        }

        if (rowSpan.getCount() > 0) {
            popupMenu.setCloseEnabled(true);
        }

        if (rowSpan.getStart() > 0) {
            popupMenu.setRefreshEnabled(true);
        } else if (rowSpan.getEnd() > 0) {
            popupMenu.setRefreshEnabled(true);
        }

        // Labels follow whether the span can be removed.
        popupMenu.switchLabels(rowSpan.isRemovable());
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
    }


    public void removeListener(CancelListener listener) {
        listeners.remove(listener);
    }


    /** Registers an upload thread of a batch, so that cancel reaches it. */
    public void addTask(CancelListener task) {
        // Uses the same set as addListener, so the task receives every cancel event.
        addListener(task);
    }


    public void removeTask(CancelListener task) {
        removeListener(task);
    }


    /** Registers a download thread of a batch, so that cancel reaches it. */
    public void addWorker(CancelListener worker) {
        // Uses the same set as addListener and addTask.
        addListener(worker);
    }


    public void removeWorker(CancelListener worker) {
        removeListener(worker);
    }


    public void pauseTransfer(boolean stop) {
        // The selected item goes back to queued before the worker starts; the stop flag is passed
        // through unchanged.
        selectedItem.setState(TransferItem.STATE_QUEUED);
        TransferWorker worker = new TransferWorker(this, stop);

        worker.execute();
    }


    public void cancelTransfers(boolean stop) {
        // The selection of the last right-clicked table, passed on as a raw List.
        List transfers = tableModel.getSelectedItems();
        ListTransferWorker worker =
                new ListTransferWorker(this, transfers, stop);

        worker.execute();
    }


    public void setPopupMenu(ItemPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }


    /**
     * Appends "/" and the name unless the path already ends with it: ("/pub", "a.txt") gives
     * "/pub/a.txt", and ("/pub/a.txt", "a.txt") stays as it is. The check is a plain text suffix
     * test.
     */
    private String joinPath(String first, String second) {
        String joined = first;
        if (!first.endsWith(second)) {
            joined = first + "/" + second;
        }

        return joined;
    }


    private void selectRowAt(MouseEvent e) {
        // The event source must be a JTable whose model is a RowTableModel, or the casts throw.
        JTable table = (JTable) e.getSource();
        tableModel = (RowTableModel) table.getModel();

        int row = table.rowAtPoint(e.getPoint());
        // A click below the last row gives -1: the selected item is cleared and the table's own
        // selection is left untouched.
        if (row < 0) {
            selectedItem = null;
            return;
        } else {
            selectedItem = (TransferItem) tableModel.getValueAt(row, -1);
        }

        // The right-clicked row becomes the only selected row.
        table.clearSelection();
        table.setRowSelectionInterval(row, row);
    }


    public void connectionChanged(com.elrorio.connection.event.ConnectionEvent connectionEvent) {
    }


    public void transferStatus(com.elrorio.connection.event.TransferStatusEvent statusEvent) {
        ProgressItem statusEntry;

        // Direction 0 is an upload, whose source is local. For a download, source and target swap
        // so that the first argument is always the local path.
        if (statusEvent.getDirection() == 0) {
            statusEntry = new ProgressItem(statusEvent.getSourcePath(),
                    statusEvent.getTargetPath(), TransferItem.DIRECTION_UPLOAD,
                    statusEvent.getTotalBytes(), statusEvent.getBytes());

            transferModel.addItem(statusEntry);
        } else {
            statusEntry = new ProgressItem(statusEvent.getTargetPath(),
                    statusEvent.getSourcePath(), TransferItem.DIRECTION_DOWNLOAD,
                    statusEvent.getTotalBytes(), statusEvent.getBytes());

            transferModel.addItem(statusEntry);
        }
    }


    public void transferCompleted(com.elrorio.connection.event.TransferCompletedEvent completedEvent) {
        TransferItem item;

        // Same mapping as transferStatus. The new item serves only as an equality key, and
        // removeItem hands back the stored entry with its real start time and byte counts.
        if (completedEvent.getDirection() == 0) {
            item = new TransferItem(completedEvent.getSourcePath(),
                    completedEvent.getTargetPath(), TransferItem.DIRECTION_UPLOAD);
        } else {
            item = new TransferItem(completedEvent.getTargetPath(),
                    completedEvent.getSourcePath(), TransferItem.DIRECTION_DOWNLOAD);
        }

        completedModel.addItem(new CompletedTransferItem(transferModel.removeItem(item)));
    }


    public void sessionChanged(com.elrorio.connection.event.SessionEvent sessionEvent) {
    }


    public void activityOccurred(com.elrorio.connection.event.ActivityEvent activityEvent) {
    }


    public void notificationReceived(com.elrorio.connection.event.NotificationEvent notificationEvent) {
    }


    public void progress(FileTransferProgressEvent fileTransferProgressEvent) {
        // Names ending in "/" are skipped, so only plain files get rows.
        if (!fileTransferProgressEvent.getFilename().endsWith("/")) {
            ProgressItem item = new ProgressItem(
                    fileTransferProgressEvent.getLocalFilePath(),
                    joinPath(fileTransferProgressEvent.getAbsolutePath(),
                            fileTransferProgressEvent.getFilename()),
                    fileTransferProgressEvent.getMode() == 0
                            ? TransferItem.DIRECTION_UPLOAD :
                            TransferItem.DIRECTION_DOWNLOAD,
                    fileTransferProgressEvent
                            .getTotalBytes(),
                    fileTransferProgressEvent.getBytes());

            // Taking out the matching status entry first keeps the file from showing in both
            // tables.
            progressModel.removeItem(item);
            transferModel.addItem(item);
        }
    }


    public void connected(FileTransferConnectedEvent fileTransferConnectedEvent) {
    }


    public void disconnected(FileTransferDisconnectedEvent fileTransferDisconnectedEvent) {
    }


    public void upload(FileTransferUploadEvent fileTransferUploadEvent) {
        if (!fileTransferUploadEvent.getFilename().endsWith("/")) {
            TransferItem item = new TransferItem(
                    fileTransferUploadEvent.getLocalPath(),
                    joinPath(fileTransferUploadEvent.getPath(),
                            fileTransferUploadEvent.getFilename()),
                    TransferItem.DIRECTION_UPLOAD);

            // The first event for a pending item marks its start, so the item is set running and
            // listed as active. Any later event for an item that is no longer pending counts as
            // its completion. An item must therefore be made pending before its first event, or
            // that event is taken as the end.
            if (pendingItems.remove(item)) {
                item.setState(TransferItem.STATE_RUNNING);
                transferModel.addItem(item);
                return;
            }

            progressModel.removeItem(item);
            completedModel.addItem(new CompletedTransferItem(transferModel.removeItem(item)));
        }
    }


    public void download(FileTransferDownloadEvent fileTransferDownloadEvent) {
        if (!fileTransferDownloadEvent.getFilename().endsWith("/")) {
            TransferItem item = new TransferItem(
                    fileTransferDownloadEvent.getLocalPath(),
                    joinPath(fileTransferDownloadEvent.getPath(),
                            fileTransferDownloadEvent.getFilename()),
                    TransferItem.DIRECTION_DOWNLOAD);

            if (pendingItems.remove(item)) {
                item.setState(TransferItem.STATE_RUNNING);
                transferModel.addItem(item);
                return;
            }

            // Same start-or-completion handling as upload.
            progressModel.removeItem(item);
            completedModel.addItem(new CompletedTransferItem(transferModel.removeItem(item)));
        }
    }


    /** The commands and replies of the transfers go to the Log tab (and the log file): passwords as stars. */
    public void commandSent(FileTransferCommandEvent fileTransferCommandEvent) {
        String command = fileTransferCommandEvent.getCommand();
        // The prefix test ignores case, so "pass secret" is logged as "PASS ******"; other
        // commands are logged as sent.
        session.getLogger().log(command.toUpperCase().startsWith("PASS ") ? "PASS ******" : command);
    }


    public void responseReceived(FileTransferResponseEvent fileTransferResponseEvent) {
        // Replies are logged verbatim.
        session.getLogger().log(fileTransferResponseEvent.getResponse());
    }


    public void deleteDir(FileTransferDeleteDirEvent fileTransferDeleteDirEvent) {
    }


    public void deleteFile(FileTransferDeleteFileEvent fileTransferDeleteFileEvent) {
    }


    public void renameFile(FileTransferRenameFileEvent fileTransferRenameFileEvent) {
    }


    public void createDir(FileTransferCreateDirEvent fileTransferCreateDirEvent) {
    }


    public void changeDir(FileTransferChangeDirEvent fileTransferChangeDirEvent) {
    }


    public void sslHandshakeCompleted(FileTransferSslEvent sslSessionInfoEvent) {
    }


    public void statusChanged(FileTransferStatusEvent fileTransferStatusEvent) {
        // Mode 0 is an upload, as in progress.
        StatusItem item = new StatusItem(
                fileTransferStatusEvent.getLocalPath(),
                joinPath(fileTransferStatusEvent.getPath(),
                        fileTransferStatusEvent.getFilename()),
                fileTransferStatusEvent.getMode() == 0L
                        ? TransferItem.DIRECTION_UPLOAD
                        : TransferItem.DIRECTION_DOWNLOAD);

        // The reverse of progress: the entry leaves the active table for the status table.
        transferModel.removeItem(item);
        progressModel.addItem(item);
    }


    /** A failed transfer reported by its upload or download thread. */
    public void statusReceived(FileTransferStatusEvent event) {
        // Same handling as statusChanged.
        statusChanged(event);
    }


    public void fireEvent(FileTransferStatusEvent event) {
        statusChanged(event);
    }


    /**
     * Package-level access to a controller's session and selection for code that holds only the
     * controller.
     */
    static AppContext getSession(TransferController controller) {
        return controller.session;
    }


    /**
     * Null when the last right-click hit no row.
     */
    static TransferItem getSelectedItem(TransferController controller) {
        return controller.selectedItem;
    }
}
