/*
 * Handles the settings confirm action by saving the dialog, showing a confirmation message and
 * then closing the dialog, but only when the save succeeded.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class ConfirmActionListener implements ActionListener {

	final SettingsDialog owner;

	ConfirmActionListener(SettingsDialog settingsdialog) {
		super();
		owner = settingsdialog;
	}

	public void actionPerformed(ActionEvent actionevent) {      
        // A failed save returns before the message is shown, so the dialog stays open with the
        // user's entries.
        boolean saved = SettingsDialog.save(owner);

        if (saved) {
	        AppContext context = SettingsDialog.getContext(owner);
	        // labels[1] gives the message text and labels[0] the title; -1 is
	        // JOptionPane.PLAIN_MESSAGE, so no icon is shown.
	        JOptionPane.showMessageDialog(context.getOwnerFrame(),
	            context.getResources().getString(labels[1]),
	            context.getResources().getString(labels[0]),
	            -1
	        );
        } else return;

       // Reached only after a successful save and after the user dismisses the blocking message
       // dialog.
       SettingsDialog.close(owner);
    }
	
	private static final String[] labels = new String[] {
			"settings.saved.title", "settings.saved"
	};

	// Decoding of the encoded string constants above
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 5; break;
			case 1: key = 2; break;
			case 2: key = 88; break;
			case 3: key = 92; break;
			default: key = 40; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
