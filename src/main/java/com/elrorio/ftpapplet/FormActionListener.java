/*
 * Forwards every action event to the controller's fireAction and ignores the event itself, so each
 * bound control triggers the same action.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FormActionListener implements ActionListener
{

	final ActionController owner;

	FormActionListener(ActionController actioncontroller)
	{
		super();
		owner = actioncontroller;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
	    owner.fireAction();
	}
}
