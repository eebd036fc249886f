/*
 * Keeps the title of tab 0 in the owner's inner tab pane in step with the row count of the model
 * it listens to, and switches whether the first table stretches to fill its viewport.
 * TransferPanel registers it on the first model and gives it the panel's private widgets through
 * package-level static accessors.
 */
package com.elrorio.ftpapplet.ui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

class FirstTabListener implements TableModelListener {

	final TransferPanel owner;

	FirstTabListener(TransferPanel _owner) {
		owner = _owner;
	}

	/**
	 * With verbose off, the title is the translated key, then " (", the count and ")", so 3 rows
	 * gives "<translated> (3)". Fill is turned on only when rows exist. With verbose on, the title
	 * is left alone and fill is turned off.
	 */
	public void tableChanged(TableModelEvent e) {
	    boolean condition = TransferPanel.verbose;
	    int count = ((TableModel) e.getSource()).getRowCount();
	    String title = TransferPanel.configOf(owner).translate(strings[1]) + strings[0] + String.valueOf(count) + ")";
	    if (!condition) {
		    TransferPanel.tabsOf(owner).setTitleAt(0, title);
		    if (count > 0) {
		        TransferPanel.firstTableOf(owner).setFillsViewportHeight(true);
		        return;
		    }
	    }
	    
	    TransferPanel.firstTableOf(owner).setFillsViewportHeight(false);
	}

	/**
	 * Index 1 is the translation key of the title; index 0 is the separator placed before the
	 * count.
	 */
	private static final String[] strings;

	// decodes the string table
	static {
		String[] values = new String[2];
		
	    char[] chars0 = "".toCharArray();
	    for (int i = 0, n = chars0.length; i < n; i++) {
	    	chars0[i] = (char)(chars0[i] ^ (i%5==0 ? 75 : i%5==1 ? 16 : i%5==2 ? 85 : i%5==3 ? 88 : 124));
	    }
	    values[0] = " (";
	    char[] chars1 = "".toCharArray();
	    for (int i = 0, n = chars1.length; i < n; i++) {
	    	chars1[i] = (char)(chars1[i] ^ (i%5==0 ? 75 : i%5==1 ? 16 : i%5==2 ? 85 : i%5==3 ? 88 : 124));
	    }
	    values[1] = "tab.active";

		strings = values;
	}
}
