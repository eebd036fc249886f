/*
 * Closes a LoginDialog from a button action: it clears the dialog's busy flag and client through
 * the dialog's static setters, then disposes of it.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCloseListener implements ActionListener
{
	final LoginDialog owner;

	DialogCloseListener( LoginDialog owner )
	{
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent e )
	{
		LoginDialog.setBusy( owner, false );
		LoginDialog.setClient( owner, null );
		owner.dispose();
	}
}
