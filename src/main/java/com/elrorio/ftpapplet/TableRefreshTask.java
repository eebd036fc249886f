package com.elrorio.ftpapplet;

/**
 * Puts the listed rows of a file pane into its table (on the event thread), in the order they were listed.
 */
class TableRefreshTask implements Runnable {

    final FileTablePanel panel;

    TableRefreshTask(FileTablePanel panel) {
        this.panel = panel;
    }

    public void run() {
        TransferTableModel model = FileTablePanel.tableModelOf(panel);
        model.setRows(FileTablePanel.itemsOf(panel));
        panel.setHeaderRenderers();
        panel.setColumnWidths(new double[] { 8, 48, 19, 25 });
        FileTablePanel.tableOf(panel).clearSelection();
    }
}
