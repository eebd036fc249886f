/*
 * An action whose refresh asks the AppContext to refresh transfers. context is inherited from
 * ActionBase.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionListener;

public class RetryAction extends ActionBase implements Refreshable {

	public RetryAction(ActionListener listener, AppContext appcontext, String s) {
		super(listener, appcontext, s);
		context = appcontext;
	}

	public void refresh() {
		context.refreshTransfers();
	}
}
