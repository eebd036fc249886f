/*
 * Selecting the show-password check box empties and disables the password field. Clearing the box
 * enables the field again, and it stays empty.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasswordToggleListener implements ActionListener
{
	final OptionsPanel owner;

	PasswordToggleListener( OptionsPanel owner )
	{
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent e )
	{
		boolean isSelected = OptionsPanel.getShowPasswordBox( owner ).isSelected();

		if ( isSelected )
		{
			OptionsPanel.getPasswordField( owner ).setText( "" );
		}

		OptionsPanel.getPasswordField( owner ).setEnabled(
			!OptionsPanel.getShowPasswordBox( owner ).isSelected() );
	}
}
