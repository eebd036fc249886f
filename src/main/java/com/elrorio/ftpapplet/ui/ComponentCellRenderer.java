/*
 * Renders each non-null cell as the Swing component supplied by its ComponentItem, and empty cells
 * with the default renderer.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ComponentCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object obj,
                                                   boolean isSelected, boolean hasFocus,
                                                   int row, int column) {

        Object value = obj;
        if (value == null) {
            return this;
        }

        // A non-null value that is not a ComponentItem throws ClassCastException.
        return ((ComponentItem) value).getCellComponent();
    }
}
