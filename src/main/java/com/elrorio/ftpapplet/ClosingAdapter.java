/*
 * Routes the window-close request of a KeyStoreDialog to the dialog's own close method.
 */
package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClosingAdapter extends WindowAdapter
{

	final KeyStoreDialog owner;

	ClosingAdapter(KeyStoreDialog dialog)
	{
		super();
		owner = dialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		owner.close();
	}
}
