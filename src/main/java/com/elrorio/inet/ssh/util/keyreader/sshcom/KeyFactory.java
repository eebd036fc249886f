/*
 * Derives a symmetric key from a passphrase with chained MD5. Each 16-byte block is the digest of
 * the passphrase bytes followed by every key byte made so far; the buffer is padded to whole
 * blocks, and the key takes its first keyLength bytes. The passphrase is held as ISO-8859-1 bytes,
 * and createIv returns a zero-filled vector of the requested length.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.ssh.util.keyreader.IKeyFactory;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.spec.SecretKeySpec;

public class KeyFactory implements IKeyFactory {
	/**
	 * Matches the 16-byte MD5 output, so each digest fills exactly one block.
	 */
	private static final int blockSize = 16;
	private static final String digestAlgorithm;
	private static final String charset;
	private static final String ivErrorMessage;

	private final byte[] passphraseBytes;

	public KeyFactory(String passphrase) {
		ArgChecks.checkNotNull((Object) passphrase);

		try {
			// Characters outside ISO-8859-1 become the charset's replacement byte, so
			// getPassphrase may not give back the original text.
			this.passphraseBytes = passphrase.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public String getPassphrase() {
		try {
			return new String(passphraseBytes, charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	public Key createKey(String algorithm, int keyLength) {
		int state = SSHComFormat.flowState;
		try {
			MessageDigest digest = MessageDigest.getInstance(digestAlgorithm);

			// each block is the digest of the passphrase followed by all previously derived bytes
			byte[] buffer = new byte[paddedLength(keyLength)];
			int index = 0;
			// Example with flow state 0 and keyLength 24: the buffer is 32 bytes, block one is
			// MD5(passphrase), block two is MD5(passphrase plus block one), and the key keeps
			// bytes 0 to 23.
			while (index <= buffer.length - blockSize) {
				digest.update(passphraseBytes);
				digest.update(buffer, 0, index);
				// digest() also resets the MessageDigest, so the next block starts from an empty
				// state.
				System.arraycopy(digest.digest(), 0, buffer, index, blockSize);
				index += blockSize;
				if (state != 0) {
					break;
				}
			}
			return new SecretKeySpec(buffer, 0, keyLength, algorithm);
		} catch (Exception e) {
			// Any failure, such as a missing digest or an invalid key length, is rethrown
			// unchecked with only its message.
			throw new RuntimeException(e.getMessage());
		}
	}

	public byte[] createIv(int ivLength) {
		// ivLength is checked against a minimum of 0 before allocation; a new Java array is
		// zero-filled.
		ArgChecks.checkMinimum(ivLength, 0L, ivErrorMessage);

		return new byte[ivLength];
	}

	// at least one block, rounded up to a whole number of blocks
	private int paddedLength(int keyLength) {
		int state = SSHComFormat.flowState;
		int length = keyLength;
		if (state == 0) {
			length = length > blockSize ? keyLength : blockSize;
		}
		// With flow state 0, 5 gives 16, 16 gives 16 and 20 gives 32; with any other state the
		// result is keyLength % 16.
		int remainder = length%blockSize;
		int result = remainder;

		if (state == 0) {
			if (remainder != 0) {
				length += blockSize - remainder;
			}
			result = length;
		}
		return result;
	}

	static {
		final char[] data = "".toCharArray();
		final int length = data.length;

		for (int i = 0; length > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 21;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		ivErrorMessage = new String(data).intern();

		final char[] data2 = "".toCharArray();
		final int length2 = data2.length;

		for (int i = 0; length2 > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 21;
			}
			data2[i] = (char) (data2[i] ^ mask);
		}
		charset = "ISO-8859-1";

		final char[] data3 = "".toCharArray();
		final int length3 = data3.length;

		for (int i = 0; length3 > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 15;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 126;
					break;
				case 3:
					mask = 39;
					break;
				default:
					mask = 21;
			}
			data3[i] = (char) (data3[i] ^ mask);
		}
		digestAlgorithm = "MD5";
	}
}
