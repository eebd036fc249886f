/*
 * Loads the keystore file chosen in a KeyStoreDialog and hands it to TransferFactory. initialize
 * clears the dialog's path and password and registers this object as the dialog's callback. On
 * confirm, loadKeyStore rejects an empty path and reads the file with the dialog password, passing
 * PKCS12 and JKS entry specs. It then checks that every private key opens with that password,
 * applies the store and closes the dialog.
 */
package com.elrorio.ftpapplet;

import com.elrorio.stream.FileSource;
import com.elrorio.common.keystore.reader.entry.EntrySpec;
import com.elrorio.common.keystore.reader.KeyStoreReader;
import com.elrorio.ftpapplet.transfer.TransferFactory;

import java.security.KeyStore;
import java.security.UnrecoverableKeyException;
import java.util.Enumeration;

public class KeyStoreLoader implements KeyStoreCallback {

	private final KeyStoreDialog keyStoreRequest;
	private static final String keyStoreNames[];

	public KeyStoreLoader(KeyStoreDialog dialog) {
		keyStoreRequest = dialog;

	}

	public void initialize() {
		keyStoreRequest.setKeyStorePath("");
		keyStoreRequest.setPassword("");
		keyStoreRequest.setCallback(this);
	}

	public void loadKeyStore(KeyStoreDialog dialog) {
		if (!isValid(dialog))
			return;
		char ac[] = dialog.getPassword();
		try {
			String s = new String(ac);
			KeyStore keystore = (new KeyStoreReader(
					new FileSource(dialog.getKeyStorePath()),
					s,
					new EntrySpec(keyStoreNames[0], null, s),
					new EntrySpec(keyStoreNames[1], null, s)
			)).read();
			verifyKeys(keystore, ac);
			TransferFactory.applyKeyStore(keystore, ac);
			dialog.close();
		} catch (UnrecoverableKeyException unrecoverablekeyexception) {
			dialog.showInvalidPassword();
		} catch (Exception exception) {
			dialog.showError(exception);
		}
	}

	public void cancel(KeyStoreDialog dialog) {
		dialog.close();
	}

	private boolean isValid(KeyStoreDialog dialog) {
		// Only an empty path is rejected here; whether the file exists is not checked.
		if (dialog.getKeyStorePath().length() == 0) {
			dialog.showMissingPath();
			return false;
		}
		return true;
	}

	// Reading each private key checks that the password unlocks it.
	private void verifyKeys(KeyStore keystore, char ac[]) throws Exception {
		Enumeration enumeration = keystore.aliases();
		do {
			if (!enumeration.hasMoreElements())
				break;
			String s = (String) enumeration.nextElement();
			// Certificate-only entries have no key to unlock, so they are skipped.
			if (keystore.isKeyEntry(s))
				keystore.getKey(s, ac);
		} while (true);
	}

	static {
		keyStoreNames = (new String[] {
			"PKCS12", "JKS"
		});
	}
}
