/*
 * Runnable that, when run, fires a deletion event for the single row at the stored index of a
 * RowTableModel.
 */
package com.elrorio.ftpapplet.ui;

class RowDeletedNotifier implements Runnable {
    RowDeletedNotifier(RowTableModel paramRowTableModel, int paramInt) {
        model = paramRowTableModel;
        rowIndex = paramInt;
    }

    public void run() {
        model.fireTableRowsDeleted(rowIndex, rowIndex);
    }

    final RowTableModel model;
    final int rowIndex;
}
