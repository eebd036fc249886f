package com.elrorio.ftpapplet;

public interface KeyStoreCallback {

	void loadKeyStore(Dialog settings);
	void cancel(Dialog settings);


}
