package com.elrorio.ftpapplet;

import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The table of a local file pane: its name, size and date columns use the pane's renderers.
 */
class FileTable extends JTable {

    final FileTablePanel panel;

    FileTable(FileTablePanel panel, TableModel model) {
        super(model);
        this.panel = panel;
    }

    public boolean getScrollableTracksViewportWidth() {
        if (autoResizeMode == 0)
            return false;
        Container container = getParent();
        return container instanceof JViewport && ((JViewport) container).getWidth() > getPreferredSize().width;
    }

    public TableCellRenderer getCellRenderer(int row, int column) {
        Object id = getColumnModel().getColumn(column).getIdentifier();
        if (id == null)
            return super.getCellRenderer(row, column);
        if (id.toString().equals(FileTablePanel.column1NameOf(panel)))
            return FileTablePanel.statusHelperOf(panel);
        if (id.toString().equals(FileTablePanel.column2NameOf(panel)))
            return FileTablePanel.actionHelperOf(panel);
        if (id.toString().equals(FileTablePanel.column3NameOf(panel)))
            return FileTablePanel.listHelperOf(panel);
        return super.getCellRenderer(row, column);
    }
}
