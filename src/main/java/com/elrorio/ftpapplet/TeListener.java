/*
 * Callbacks for when an ActionController is attached, updated or detached.
 */
package com.elrorio.ftpapplet;

public interface TeListener {
	void onAttach(ActionController actionControllerAltImpl);
	
	void onUpdate(ActionController actionController);
	
	void onDetach(ActionController actionControllerAltImpl);
}
