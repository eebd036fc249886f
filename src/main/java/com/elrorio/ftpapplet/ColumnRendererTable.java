/*
 * Swing table that picks a cell renderer for each column by matching the column identifier against
 * three names held in a ColumnConfig. It stretches to the viewport only when the viewport is wider
 * than the table's preferred width.
 */
package com.elrorio.ftpapplet;

import java.awt.Container;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

class ColumnRendererTable
    extends JTable
{

    ColumnRendererTable(ColumnConfig columnconfig, TableModel tablemodel)
    {
        super(tablemodel);
        config = columnconfig;
    }

    public boolean getScrollableTracksViewportWidth()
    {
        // Mode 0 is AUTO_RESIZE_OFF, which never tracks. Otherwise the table tracks only when it
        // is narrower: a 600-pixel viewport with a 450-pixel table stretches, but a 400-pixel
        // viewport does not.
        if (autoResizeMode != 0)
        {
            Container container = getParent();
            if ((container instanceof JViewport) && ((JViewport) container).getWidth() > getPreferredSize().width)
            {
                return true;
            }
        }
        else
        {
            return false;
        }
        return false;
    }

    public TableCellRenderer getCellRenderer(int i, int j)
    {
        // The identifier comes from the column model of the table held by config, with j as the
        // view index. Names are checked in order and the first match wins; a null or unmatched
        // identifier gets the default renderer.
        Object obj = ColumnConfig.getTable(config).getColumnModel().getColumn(j).getIdentifier();
        if (obj == null)
        {
            return super.getCellRenderer(i, j);
        }
        if (obj.toString().equals(ColumnConfig.getFirstColumnName(config)))
        {
            return ColumnConfig.getFirstColumnRenderer(config);
        }
        if (obj.toString().equals(ColumnConfig.getSecondColumnName(config)))
        {
            return ColumnConfig.getSecondColumnRenderer(config);
        }
        if (obj.toString().equals(ColumnConfig.getThirdColumnName(config)))
        {
            return ColumnConfig.getThirdColumnRenderer(config);
        }
        else
        {
            return super.getCellRenderer(i, j);
        }
    }

    final ColumnConfig config;
}
