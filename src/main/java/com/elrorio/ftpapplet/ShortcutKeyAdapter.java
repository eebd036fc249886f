/*
 * Gives a FileTablePanel keyboard shortcuts. Pressing Enter asks the panel to open the selection.
 * Releasing the platform's delete key calls refresh() on the panel's host when that host is
 * enabled.
 */
package com.elrorio.ftpapplet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Implements shortcut keys support for a FileTablePanel instance.
 */

class ShortcutKeyAdapter extends KeyAdapter
{
	final FileTablePanel host;
	
	private static final String strings[] = {"os.name", "mac"};

	ShortcutKeyAdapter( FileTablePanel owner )
	{
		host  = owner;
	}

	public void keyReleased( KeyEvent e )
	{
		// The property is read on every release and lowercased, so the platform name is matched
		// without regard to case.
		String os = System.getProperty( strings[0] ).toLowerCase();

		int keyCode 	= e.getKeyCode();

		// Backspace on one platform family, Delete on the others
		boolean deleteKey = ( os.contains( strings[1] ) && keyCode == KeyEvent.VK_BACK_SPACE )
			|| ( !os.contains( strings[1] ) && keyCode == KeyEvent.VK_DELETE );

		if( !deleteKey )
		{
			super.keyReleased( e );

			return;
		}

		boolean enabled = FileTablePanel.getHost( host ).isEnabled();

		if( enabled )
		{
			FileTablePanel.getHost( host ).refresh();
			
			return;
		}

		super.keyReleased( e );
	}

	public void keyPressed( KeyEvent e )
	{
		int keyCode = e.getKeyCode();

		boolean enter = keyCode == KeyEvent.VK_ENTER;

		if( !enter )
		{
			return;
		}

		FileTablePanel.invokeOpenSelected( host, e );
	}
}
