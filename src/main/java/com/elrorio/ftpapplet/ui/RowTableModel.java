package com.elrorio.ftpapplet.ui;

import com.elrorio.ftpapplet.AppContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * One table of the transfer queue: a row for each entry, showing its local file, its direction,
 * its remote file and its progress (a running entry) or summary (a completed one). Entries are
 * told apart by their paths and direction; adding an equal entry updates it in place.
 */
public class RowTableModel extends AbstractTableModel {

    private static final String[] columnKeys = { "queue.local", "queue.direction", "queue.remote", "queue.status" };

    private final List<TransferItem> items = new ArrayList<TransferItem>();
    private final String[] columnNames = new String[columnKeys.length];

    public RowTableModel(AppContext context) {
        for (int i = 0; i < columnKeys.length; i++)
            columnNames[i] = context.translate(columnKeys[i]);
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public String getColumnName(int column) {
        return columnNames[column];
    }

    public synchronized int getRowCount() {
        return items.size();
    }

    /** The value of a cell; column -1 gives the entry of the row, null past the last row. */
    public synchronized Object getValueAt(int row, int column) {
        if (row < 0 || row >= items.size())
            return null;
        TransferItem item = items.get(row);
        switch (column) {
            case 0:
                return item.getLocalPath();
            case 2:
                return item.getRemotePath();
            case 3:
                if (item instanceof ComponentItem)
                    return item;
                return item instanceof CompletedTransferItem ? ((CompletedTransferItem) item).getSummary() : null;
            default:
                return item;
        }
    }

    public synchronized List<TransferItem> getAllItems() {
        return new ArrayList<TransferItem>(items);
    }

    /**
     * The entries a retry takes: the stopped and failed ones. (The popup's logic names the states so:
     * STATE_QUEUED is an entry under way, STATE_RUNNING or STATE_PAUSED one stopped or failed.)
     */
    public synchronized List getSelectedItems() {
        List<TransferItem> result = new ArrayList<TransferItem>();
        for (TransferItem item : items)
            if (item.getState() != TransferItem.STATE_QUEUED && !(item instanceof CompletedTransferItem))
                result.add(item);
        return result;
    }

    /** Adds the entry, or puts it in the place of an equal one. */
    public void addItem(TransferItem item) {
        int row;
        boolean added;
        synchronized (this) {
            row = items.indexOf(item);
            added = row < 0;
            if (added) {
                items.add(item);
                row = items.size() - 1;
            } else
                items.set(row, item);
        }
        final int changed = row;
        final boolean inserted = added;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (inserted)
                    fireTableRowsInserted(changed, changed);
                else if (changed < getRowCount())
                    fireTableRowsUpdated(changed, changed);
            }
        });
    }

    /** Removes the entry equal to the given one and returns it; the given one when there is none. */
    public TransferItem removeItem(TransferItem item) {
        TransferItem stored;
        int row;
        synchronized (this) {
            row = items.indexOf(item);
            if (row < 0)
                return item;
            stored = items.remove(row);
        }
        SwingUtilities.invokeLater(new RowDeletedNotifier(this, row));
        return stored;
    }

    /** Clears the table. */
    public void refresh() {
        synchronized (this) {
            items.clear();
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableDataChanged();
            }
        });
    }

    /** Clears the entries that are not under way (the table of the running transfers). */
    public void refreshComponents() {
        synchronized (this) {
            items.removeAll(getSelectedItems());
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fireTableDataChanged();
            }
        });
    }

    /** Counts the entries by state: stopped or failed (start), completed (end) and under way (count). */
    public synchronized RowSpan getRowSpan() {
        int stopped = 0, done = 0, running = 0;
        for (TransferItem item : items) {
            if (item instanceof CompletedTransferItem || item.getState() == TransferItem.STATE_DONE)
                done++;
            else if (item.getState() == TransferItem.STATE_QUEUED)
                running++;
            else
                stopped++;
        }
        return new RowSpan(this, stopped, done, running, running == 0);
    }
}
