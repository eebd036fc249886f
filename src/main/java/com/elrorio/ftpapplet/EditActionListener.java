/*
 * Carries out the copy, cut and paste commands for a ClipboardTextField. The event's action
 * command is matched against a fixed table, and the system clipboard is used with the field as
 * clipboard owner.
 */
package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

	/**
	 * Order matters, because actionPerformed looks commands up by index: 0 is paste, 1 is cut, 2
	 * is copy.
	 */
	private static final String actionCommands[];
	final ClipboardTextField textComponent;

	private EditActionListener(ClipboardTextField cliptextfield) {
		textComponent = cliptextfield;
	}

	private void copySelection() {
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(textComponent.getSelectedText()), textComponent);
	}

	private void cutSelection() {
		ClipboardTextField cliptextfield = textComponent;
		// With nothing selected, cut leaves both the clipboard and the text unchanged.
		if (cliptextfield.getSelectedText() == null)
			return;
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(cliptextfield.getSelectedText()), cliptextfield);
		cliptextfield.replaceSelection("");
	}

	private void pasteSelection() {
		try {
			ClipboardTextField cliptextfield = textComponent;
			String s = ClipboardTextField.getClipboardText(cliptextfield);
			// Pasted text replaces a selection; with no selection it is appended to the end of the
			// field, not inserted at the caret.
			if (cliptextfield.getSelectedText() != null) {
				cliptextfield.replaceSelection(s);
			} else {
				cliptextfield.setText(cliptextfield.getText() + s);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent actionevent) {
		if (actionevent.getActionCommand().equals(actionCommands[2])) {
			copySelection();
		} else if (actionevent.getActionCommand().equals(actionCommands[1])) {
			cutSelection();
		} else if (actionevent.getActionCommand().equals(actionCommands[0])) {
			pasteSelection();
		}
	}

	static {
		actionCommands = (new String[] {
			"paste", "cut", "copy"
		});
	}


	/**
	 * The menu argument is not stored; only the text field is kept.
	 */
	EditActionListener(ClipboardTextField cliptextfield, EditMenu editmenu) {
		this(cliptextfield);
	}
}
