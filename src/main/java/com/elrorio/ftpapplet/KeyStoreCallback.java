/*
 * Callbacks for confirming or cancelling a KeyStoreDialog.
 */
package com.elrorio.ftpapplet;

public interface KeyStoreCallback {

	void loadKeyStore(KeyStoreDialog settings);
	void cancel(KeyStoreDialog settings);


}
