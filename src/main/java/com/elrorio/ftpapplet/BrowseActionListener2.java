/*
 * Lets the user pick a directory for the options panel. Each action opens a directory-only chooser
 * over the panel's parent, using the context's background colour. An approved choice is written
 * into the panel's directory field, and a cancel leaves that field unchanged.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseActionListener2 implements ActionListener {

	final OptionsPanel owner;

	BrowseActionListener2(OptionsPanel optionspanel) {
		super();
		owner = optionspanel;
	}

	public void actionPerformed(ActionEvent actionevent) {
		JFileChooser chooser = new JFileChooser();
		chooser.setBackground(OptionsPanel.getContext(owner).getBackgroundColor());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int option = chooser.showOpenDialog(owner.getParent());

		if (option == JFileChooser.APPROVE_OPTION) {
			File file = chooser.getSelectedFile();
			OptionsPanel.getDirectoryField(owner).setText(file.getAbsolutePath());
		}
	}
}
