/*
 * Renders table cells as their value's toString text, using the context's cell alignment when a
 * context was supplied.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class ObjectCellRenderer extends DefaultTableCellRenderer {
	
	private AppContext context = null;
	
	public ObjectCellRenderer(AppContext context) {
		this.context = context;
	}
	
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
        // The superclass call applies selection and focus colours and the border; its text is then
        // replaced.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (context != null) {
        	this.setHorizontalAlignment(context.getCellAlignment());
        }
        else {
        	// This sets the text position relative to an icon, not the text's alignment within the
        	// cell.
        	this.setHorizontalTextPosition(SwingConstants.RIGHT);
        }
        
        setText(value.toString());
        return this;
    }
}
