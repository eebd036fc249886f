/*
 * Keeps the title of tab 1 in the owner's inner tab pane in step with the row count of the model
 * it listens to, and switches whether the second table fills its viewport. TransferPanel registers
 * it on the second model and gives it access to its widgets through package-level static
 * accessors.
 */
package com.elrorio.ftpapplet.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class SecondTabListener implements TableModelListener {

	final TransferPanel owner;

	SecondTabListener(TransferPanel _owner) {
		owner = _owner;
	}

	/**
	 * With verbose off, the title is the translated key, then " (", the count and ")", so 5 rows
	 * gives "<translated> (5)". Fill is turned on only when rows exist. With verbose on, the title
	 * is left alone and fill is turned off.
	 */
	public void tableChanged(TableModelEvent e) {
	    boolean condition = TransferPanel.verbose;
	    int count = ((TableModel) e.getSource()).getRowCount();
	    String title = TransferPanel.configOf(owner).translate(strings[0]) + strings[1] + String.valueOf(count) + ")";
	    if (!condition) {
		    TransferPanel.tabsOf(owner).setTitleAt(1, title);
		    if (count > 0) {
		        TransferPanel.secondTableOf(owner).setFillsViewportHeight(true);
		        return;
		    }
	    }
	    
	    TransferPanel.secondTableOf(owner).setFillsViewportHeight(false);
	}

	/**
	 * Index 0 is the translation key of the title; index 1 is the separator placed before the
	 * count.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		String[] values = new String[2];
		
	    char[] chars0 = "".toCharArray();
	    for (int i = 0, n = chars0.length; i < n; i++) {
	    	chars0[i] = (char)(chars0[i] ^ (i%5==0 ? 89 : i%5==1 ? 94 : i%5==2 ? 63 : i%5==3 ? 78 : 49));
	    }
	    values[0] = "tab.completed";
	    char[] chars1 = "".toCharArray();
	    for (int i = 0, n = chars1.length; i < n; i++) {
	    	chars1[i] = (char)(chars1[i] ^ (i%5==0 ? 89 : i%5==1 ? 94 : i%5==2 ? 63 : i%5==3 ? 78 : 49));
	    }
	    values[1] = " (";

		strings = values;
	}
}
