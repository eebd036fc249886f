/*
 * A toolbar button that registers itself with the application context when it is created. Each
 * context refresh then has the context recompute its connect state.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class ConnectButton extends ToolbarButton2
	implements Refreshable {

	public ConnectButton(ActionListener actionlistener, AppContext appcontext, String s)
    {
        super(actionlistener, appcontext, s);
        appcontext.addRefreshable(this);
    }

	public void refresh()
    {
        context.updateConnectState();
    }

}
