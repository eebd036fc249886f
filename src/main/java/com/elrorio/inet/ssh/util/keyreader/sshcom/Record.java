/*
 * Holds one key record: the key algorithm, the encryption algorithm name, a map of comment tags to
 * text, and the key pair bytes, which the format classes parse after decryption. The constructor
 * copies the map and the array, and getKeyPairData hands out a fresh copy each time. decrypt and
 * encrypt leave this record untouched and return a new one built from the cipher's output, and
 * several methods branch on the shared SSHComFormat.flowState.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.ssh.util.keyreader.CipherFactory;
import com.elrorio.inet.ssh.util.keyreader.FormatException;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Record {
	/**
	 * Marks clear key data; it is matched ignoring case, so NONE also counts as unencrypted.
	 */
	public static final String NO_ENCRYPTION;
	private static final String[] messages;

	private final String algorithm;
	private final String encryptionAlgorithm;
	/**
	 * Raw map from tag to value; getComment casts the value, so a value that is not a String makes
	 * it throw ClassCastException.
	 */
	private final Map comments;
	private final byte[] keyPairData;

	public Record(String algorithm, String encryptionAlgorithm, Map comments, byte[] keyPairData) {
		ArgChecks.checkNotNull((Object) algorithm);
		ArgChecks.checkNotNull((Object) encryptionAlgorithm);
		ArgChecks.checkNotNull(comments);
		ArgChecks.checkNotNull(keyPairData);

		this.algorithm = algorithm;
		this.encryptionAlgorithm = encryptionAlgorithm;
		this.comments = new HashMap(comments);
		this.keyPairData = (byte[]) keyPairData.clone();
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public boolean isEncrypted() {
		boolean result = encryptionAlgorithm.equalsIgnoreCase(NO_ENCRYPTION);
		// With flow state 0 the record is encrypted unless the name matches NO_ENCRYPTION; any
		// other state inverts that answer.
		return SSHComFormat.flowState == 0 ? !result : result;
	}

	public String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public String getComment(String tag) {
		return (String) comments.get(tag);
	}

	public Iterator comments() {
		// The iterator runs over the record's own key set, so Iterator.remove would delete a
		// comment from this record.
		return comments.keySet().iterator();
	}

	public byte[] getKeyPairData() {
		return (byte[]) keyPairData.clone();
	}

	public Record decrypt(CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
		// With flow state 0, null factories are rejected and an unencrypted record is returned as
		// the same instance.
		if (SSHComFormat.flowState == 0) {
			ArgChecks.checkNotNull(cipherFactory);
			ArgChecks.checkNotNull(keyFactory);

			if (!isEncrypted()) {
				return this;
			}
		}

		try {
			// The whole key pair data goes through one doFinal call; any cipher failure surfaces
			// as FormatException carrying only the message.
			byte[] clearKeyPairData = cipherFactory.createDecipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
			return new Record(algorithm, NO_ENCRYPTION, comments, clearKeyPairData);
		} catch (Exception e) {
			throw new FormatException(e.getMessage());
		}
	}

	/**
	 * Encrypts whatever data this record holds without checking isEncrypted, so an already
	 * encrypted record gets a second layer.
	 */
	public Record encrypt(String encryptionAlgorithm, CipherFactory cipherFactory, IKeyFactory keyFactory) throws FormatException {
		ArgChecks.checkNotNull(encryptionAlgorithm);
		ArgChecks.checkNotNull(cipherFactory);
		ArgChecks.checkNotNull(keyFactory);

		try {
			byte[] encryptedKeyPairData = cipherFactory.createEncipher(encryptionAlgorithm, keyFactory).doFinal(keyPairData);
			return new Record(algorithm, encryptionAlgorithm, comments, encryptedKeyPairData);
		} catch (Exception e) {
			throw new FormatException(e.getMessage());
		}
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder().append(algorithm);

		// With flow state 0 the text is the algorithm, messages[1], then messages[2] if encrypted
		// or messages[0] if not; otherwise only messages[1] follows the algorithm.
		String encryptedString = messages[1];
		if (SSHComFormat.flowState == 0) {
			result.append(encryptedString);
			encryptedString = isEncrypted() ? messages[2] : messages[0];
		}

		return result.append(encryptedString).toString();
	}

	static {
		// Three texts used by toString, filled below.
		messages = new String[3];

		final char[] data = "".toCharArray();
		final int length = data.length;
		for (int i = 0; length > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 9;
					break;
				default:
					mask = 97;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		NO_ENCRYPTION = "none";

		final char[] data2 = "".toCharArray();
		final int length2 = data2.length;
		for (int i = 0; length2 > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 9;
					break;
				default:
					mask = 97;
			}
			data2[i] = (char) (data2[i] ^ mask);
		}
		messages[0] = new String(data2).intern();

		final char[] data3 = "".toCharArray();
		final int length3 = data3.length;
		for (int i = 0; length3 > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 9;
					break;
				default:
					mask = 97;
			}
			data3[i] = (char) (data3[i] ^ mask);
		}
		messages[1] = new String(data3).intern();

		final char[] data4 = "".toCharArray();
		final int length4 = data4.length;
		for (int i = 0; length4 > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 111;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 9;
					break;
				default:
					mask = 97;
			}
			data4[i] = (char) (data4[i] ^ mask);
		}
		messages[2] = new String(data4).intern();
	}
}
