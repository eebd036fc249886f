/*
 * Renders a table cell with the label panel of the TransferItem it holds, and grows that row to
 * the panel's preferred height when the panel shows no text.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AutoHeightCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        Object item = obj;
        if (item == null) return this;

        // Any non-null cell value must be a TransferItem whose component is an IconLabelPanel, or
        // the casts throw.
        IconLabelPanel cp = (IconLabelPanel) ((TransferItem) item)
                .getComponent();

        int height = 0;
        String text = cp.getText();
        if (text == null || text.isEmpty()) {
            height = (int) cp.getPreferredSize().getHeight();
        }

        // Rows only grow: a 20 px row with a 32 px panel becomes 32, while a 40 px row stays 40.
        // With text present the height stays 0 and the row is left alone.
        if (table.getRowHeight(row) < height) {
            table.setRowHeight(row, height);
        }

        return cp;
    }
}
