/*
 * Rebuilds a DSA key pair from a decrypted record. The record's key pair data holds one
 * length-prefixed string, and the mpints inside it are read in a fixed order and placed into
 * standard DSA public and private key specs. getAlgorithm supplies the name that labels the
 * resulting KeyPairSpec.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.internal.core.base.Message2;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.DSAPrivateKeySpec;
import java.security.spec.DSAPublicKeySpec;

public class DSAFormat extends SSHComFormat {
	private static final String algorithm;

	@Override
	protected String getAlgorithm() {
		return algorithm;
	}

	@Override
	protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
		int state = SSHComFormat.flowState;
		DataReader outerReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
		// The key material sits one level down, so a second reader parses only the string's bytes;
		// a truncated string or value ends in an IOException.
		DataReader reader = new DataReader(new ByteArrayInputStream(outerReader.readStringAsByteArray()));

		reader.readMpint();// first value is skipped
		BigInteger p = reader.readMpint();
		BigInteger g = reader.readMpint();
		// The stored order is p, g, q, but the spec constructors take p, q, g, so values pass by
		// name rather than by position.
		BigInteger q = reader.readMpint();
		BigInteger y = reader.readMpint();
		BigInteger x = reader.readMpint();

		KeyPairSpec spec = new KeyPairSpec(algorithm, new DSAPublicKeySpec(y, p, q, g), new DSAPrivateKeySpec(x, p, q, g));
		// A nonzero flow state flips the shared Message2.flag, which RSAFormat.restoreKeyPair
		// checks.
		if (state != 0) {
			Message2.flag = !Message2.flag;
		}
		return spec;
	}

	static {
		final char[] data = "".toCharArray();
		final int length = data.length;
		for (int i = 0; length > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 40;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 93;
					break;
				case 3:
					mask = 45;
					break;
				default:
					mask = 32;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		algorithm = "DSA";
	}
}
