/*
 * Rebuilds an RSA key pair from a decrypted record: one length-prefixed string is unwrapped, and
 * the mpints e, d and n are read from it in that order. The public spec gets n and e, and the
 * private spec gets n and d with no CRT values.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.inet.internal.core.base.Message2;
import com.elrorio.inet.ssh.util.keyreader.KeyPairSpec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

public class RSAFormat extends SSHComFormat {
	private static final String algorithm;

	@Override
	protected String getAlgorithm() {
		return algorithm;
	}

	@Override
	protected KeyPairSpec restoreKeyPair(Record record) throws IOException {
		int state = SSHComFormat.flowState;
		DataReader outerReader = new DataReader(new ByteArrayInputStream(record.getKeyPairData()));
		DataReader reader = new DataReader(new ByteArrayInputStream(outerReader.readStringAsByteArray()));

		BigInteger e = reader.readMpint();
		BigInteger d = reader.readMpint();
		BigInteger n = reader.readMpint();

		KeyPairSpec spec = new KeyPairSpec(algorithm, new RSAPublicKeySpec(n, e), new RSAPrivateKeySpec(n, d));
		// When Message2.flag is set, the shared flow state goes up by one, which changes the
		// branches later taken in DataReader, KeyFactory and Record.
		if (Message2.flag) {
			state++;
			SSHComFormat.flowState = state;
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
					mask = 1;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 111;
					break;
				case 3:
					mask = 85;
					break;
				default:
					mask = 32;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		algorithm = "RSA";
	}
}
