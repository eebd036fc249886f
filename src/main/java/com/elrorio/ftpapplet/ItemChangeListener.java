/*
 * Calls OptionsPanel2.updateState for its panel on every item change, whether it selects or
 * deselects.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemChangeListener implements ItemListener {

	final OptionsPanel2 panel;

	ItemChangeListener(OptionsPanel2 optionspanel2) {
		panel = optionspanel2;
	}

	public void itemStateChanged(ItemEvent itemevent) {
		OptionsPanel2.updateState(panel);
	}
}
