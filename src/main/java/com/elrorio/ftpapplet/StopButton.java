/*
 * An action button whose refresh asks the context to update its disconnect state, the same update
 * DisconnectButton performs.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class StopButton extends ActionBase implements Refreshable
{

	public StopButton(ActionListener actionlistener, AppContext appcontext, String s)
	{
		super(actionlistener, appcontext, s);
		context = appcontext;
	}

	public void refresh()
	{
		context.updateDisconnectState();
	}

}
