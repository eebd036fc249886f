/*
 * Handles the clear and copy commands for one text area. Clear empties the area, and copy puts its
 * entire text on the system clipboard as a plain string. The command is compared against
 * MenuStrings, checking clear first.
 */
package com.elrorio.ftpapplet.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;

public class TextAreaActionListener implements ActionListener {
	private JTextArea textArea = null;
	
	public TextAreaActionListener(JTextArea parent) {
		textArea = parent;
	}
	
	public void actionPerformed(ActionEvent ae) {
	    boolean isV1 = TransferPanel.verbose;
	    
		boolean voo = ae.getActionCommand().equals(MenuStrings.clearCommand);
		
		if(!isV1) {
		
    		if( voo ) {
    			textArea.setText(null);
    			
    			if( !isV1 ) return;
    		}
    		
    		voo = ae.getActionCommand().equals(MenuStrings.copyCommand);
		}
		
		// With the verbose flag set, the copy comparison is skipped, so only a clear command gets
		// here, and it copies instead of clearing.
		if( voo ) {
			Clipboard systemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
			// A null owner means no callback is made when another program takes over the
			// clipboard.
			systemClipboard.setContents(new StringSelection(textArea.getText()), null);
		}
	}
}
