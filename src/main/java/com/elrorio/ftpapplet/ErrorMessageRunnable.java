/*
 * When run, shows an error message box over the RemoteCopyTask context's frame, with its text and
 * title looked up from that context by resource key.
 */
package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;

class ErrorMessageRunnable implements Runnable
{
	final RemoteCopyTask owner;
	private static final String strings[] = {"error.title", "error.download"};
	
	ErrorMessageRunnable( RemoteCopyTask owner )
	{
		this.owner = owner;
	}

	public void run()
	{
		JOptionPane.showMessageDialog( RemoteCopyTask.getContext( owner ).getFrame(),
			RemoteCopyTask.getContext( owner ).getString( strings[1] ),
				RemoteCopyTask.getContext( owner ).getString( strings[0] ), JOptionPane.ERROR_MESSAGE );
	}
}
