/*
 * Calls OptionsPanel2.updateState for its panel on every insert, removal or attribute change in
 * the watched document, so the panel re-evaluates its state after each edit.
 */
package com.elrorio.ftpapplet;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {

	final OptionsPanel2 panel;

	DocumentChangeListener(OptionsPanel2 optionspanel2) {
		panel = optionspanel2;
	}

	public void changedUpdate(DocumentEvent documentevent) {
		OptionsPanel2.updateState(panel);
	}

	public void removeUpdate(DocumentEvent documentevent) {
		OptionsPanel2.updateState(panel);
	}

	public void insertUpdate(DocumentEvent documentevent) {
		OptionsPanel2.updateState(panel);
	}
}
