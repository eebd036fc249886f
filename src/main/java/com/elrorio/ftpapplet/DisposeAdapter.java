/*
 * Disposes the DirectoryChooserDialog when its window is closed, so the close request releases the
 * dialog directly.
 */
package com.elrorio.ftpapplet;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeAdapter extends WindowAdapter
{

	final DirectoryChooserDialog owner;

	DisposeAdapter(DirectoryChooserDialog directorychooserdialog)
	{
		super();
		owner = directorychooserdialog;
	}

	public void windowClosing(WindowEvent windowevent)
	{
		owner.dispose();
	}
}
