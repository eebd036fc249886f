package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Forwards Enter key releases to the directory chooser dialog.
 */
class EnterKeyAdapter extends KeyAdapter {

	final DirectoryChooserDialog folder;

	EnterKeyAdapter(DirectoryChooserDialog dirDlg) {
		folder = dirDlg;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		int keyCode = event.getKeyCode();

		if (keyCode == KeyEvent.VK_ENTER){
			folder.onEvent(event);
		}
	}
}
