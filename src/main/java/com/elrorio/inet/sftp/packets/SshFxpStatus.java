/*
 * Models the SFTP reply of type 101, which carries a numeric status code for a request id.
 * readFrom reads the id and then a 32-bit code, and the private constructor attaches the id.
 * writeTo appends the code after the superclass part. Unlike the request classes, this class does
 * not implement Dispatchable, so it has no accept method.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStatus extends SftpPacket {

	public static final int TYPE = 101;

	/**
	 * Protected, so subclasses can read the code directly as well as through getCode.
	 */
	protected final int code;

	private static final String[] STRINGS;

	// texts are stored encoded and decoded once when the class loads
	static {
		String[] encoded = { "", "" };
		String[] strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 21;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 30;
					break;
				default:
					key = 12;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		// The code is the only payload field, and it sits right after the id.
		return new SshFxpStatus(id, SshUint32.readIntFrom(in));
	}

	/**
	 * Reached only from readFrom, so that a parsed reply keeps its id.
	 */
	private SshFxpStatus(long id, int code) {
		this(code);
		setId(id);
	}

	public SshFxpStatus(int code) {
		super(TYPE);

		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshUint32.writeIntTo(code, out);
	}

	public String toString() {
		// Two decoded fragments are joined, followed by the code as a decimal number.
		return STRINGS[0] + STRINGS[1] + code;
	}
}
