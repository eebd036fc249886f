/*
 * Reads big-endian primitives of the SSH.com key format from a stream: 4-byte ints, byte strings
 * prefixed by a 4-byte length, and mpints whose prefix counts bits. Format classes stack two
 * readers, one over the record data and one over a string pulled out of it. Bad lengths and short
 * input surface as IOException.
 */
package com.elrorio.inet.ssh.util.keyreader.sshcom;

import com.elrorio.util.ArgChecks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
	private static final String errorMessage;
	private static final String charset;

	private final DataInputStream input;

	public DataReader(InputStream input) {
		ArgChecks.checkNotNull(input);

		this.input = new DataInputStream(input);
	}

	public int readInt() throws IOException {
		return input.readInt();
	}

	public byte[] readStringAsByteArray() throws IOException {
		try {
			// A negative length prefix, or one too large to allocate, is turned into an
			// IOException below; too few remaining bytes makes readFully throw EOFException.
			byte[] buffer = new byte[input.readInt()];
			input.readFully(buffer);
			return buffer;
		} catch (NegativeArraySizeException e) {
			throw new IOException(errorMessage);
		} catch (OutOfMemoryError e) {
			throw new IOException(errorMessage);
		}
	}

	public String readString() throws IOException {
		// ISO-8859-1 maps each byte to exactly one char, so any byte string decodes without loss.
		return new String(readStringAsByteArray(), charset);
	}

	public BigInteger readMpint() throws IOException {
		// The prefix is a bit count rounded up to whole bytes: 1024 bits gives (1024 + 7) / 8 =
		// 128 bytes, and 1025 bits gives 129.
		int length = (readInt() + 7) / 8;

		try {
			if (SSHComFormat.flowState == 0 && length == 0) {
				// BigInteger rejects an empty byte array, so a zero-length value is built from one
				// zero byte instead.
				return new BigInteger(new byte[1]);
			}

			byte[] buffer = new byte[length];
			input.readFully(buffer);
			// BigInteger reads two's complement, so a lone first byte 0x80 would give -128; the
			// extra leading zero byte makes it 128.
			return new BigInteger(prependSignByte(buffer));
		} catch (NegativeArraySizeException e) {
			throw new IOException(errorMessage);
		} catch (OutOfMemoryError e) {
			throw new IOException(errorMessage);
		}
	}

	// adds a leading zero byte so that a value with the high bit set stays positive
	private byte[] prependSignByte(byte[] source) {
		if (SSHComFormat.flowState == 0 && source.length >= 1 && source[0] < 0) {
			final byte[] result = new byte[source.length + 1];
			System.arraycopy(source, 0, result, 1, source.length);
			return result;
		}
		return source;
	}

	static {
		final char[] data = "".toCharArray();
		final int length = data.length;

		for (int i = 0; length > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 99;
					break;
				default:
					mask = 127;
			}
			data[i] = (char) (data[i] ^ mask);
		}
		errorMessage = new String(data).intern();

		final char[] data2 = "".toCharArray();
		final int length2 = data2.length;

		for (int i = 0; length2 > i; i++) {
			byte mask = 0;
			switch (i%5) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 80;
					break;
				case 2:
					mask = 75;
					break;
				case 3:
					mask = 99;
					break;
				default:
					mask = 127;
			}
			data2[i] = (char) (data2[i] ^ mask);
		}
		charset = "ISO-8859-1";
	}
}
