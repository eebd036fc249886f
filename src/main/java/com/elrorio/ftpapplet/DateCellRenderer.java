/*
 * Renders date cells as text in a fixed pattern, or in the context's own pattern when one is set,
 * and applies the context's cell alignment.
 */
package com.elrorio.ftpapplet;

import java.awt.Component;
import java.text.SimpleDateFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateCellRenderer extends DefaultTableCellRenderer {
	
	private AppContext context = null;
	
	private static final String pattern = "yyyy-MM-dd HH:mm";

    /**
     * Every instance without a context pattern uses this one formatter; it is public and static,
     * so a change made through it affects all such renderers.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);

    public DateCellRenderer() {
    	
    }
    
    public DateCellRenderer(AppContext context) {
    	this.context = context;
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        
        // A null value keeps the empty text set by the superclass. Any other value must be a Date
        // or a Number, as SimpleDateFormat.format requires.
        if (value != null) {
            setText(value == null ? "" : getDateFormat().format(value));
        }
        
        if (context != null) {
        	setHorizontalAlignment(context.getCellAlignment());
        }
        
        return this;
    }
    
    public SimpleDateFormat getDateFormat() {
    	// A context pattern creates a new formatter on each call, so every rendered cell parses
    	// the pattern again.
    	return context == null || context.getDateFormatPattern() == null ? dateFormat : new SimpleDateFormat(context.getDateFormatPattern());
    }

	// Decodes a string stored in masked form.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 108;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 42;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 8;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
