/*
 * Renders every table cell with one shared label that has centered text and a raised bevel border;
 * isSelected and hasFocus do not change its look.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.BevelBorder;
import javax.swing.table.TableCellRenderer;

public class TableCellLabelRenderer extends JLabel implements TableCellRenderer {
    final ActionPanel owner;

    public TableCellLabelRenderer(ActionPanel owner) {
        this.owner = owner;
        setHorizontalTextPosition(0);
        setBorder(new BevelBorder(0));
    }


    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        // The same label serves every cell, so its text is set on each call: null becomes empty
        // text, and with controlFlag nonzero all text is blanked.
        if (value != null) {
            setText(value.toString());
            if (AppContext.controlFlag != 0)
                setText("");
        } else {
            setText("");
        }
        setHorizontalAlignment(0);
        return this;
    }
}
