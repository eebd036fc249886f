/*
 * Handles a button action by selecting index 2 in the stored ActionPanel's model, then updating
 * that panel.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener { 
	final ActionPanel ob;
	
	ButtonActionListener(ActionPanel ob) {
		this.ob = ob;
	}
	
	public void actionPerformed(ActionEvent ev) { 
		ActionPanel.getModel(ob).select(2); 
		ActionPanel.update(ob);
	}
};
