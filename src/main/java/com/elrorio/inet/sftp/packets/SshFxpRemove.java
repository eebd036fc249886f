/*
 * Models the SFTP request of type 13, which names one file to remove. readFrom expects the stream
 * to be positioned at the request id: it reads the id, then a name string decoded with the given
 * charset, and builds the packet through the private constructor. writeTo emits the name after the
 * superclass's part. accept passes the packet to the dispatcher's remove handler and returns
 * whatever packet that handler produces.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRemove extends SftpPacket implements Dispatchable {

	public static final int TYPE = 13;

	private final String fileName;

	/**
	 * Prefix used by toString, built in the static block below by XOR-ing each char with one of
	 * five keys chosen by its index mod 5.
	 */
	private static final String STRING;

	// text is stored encoded and decoded once when the class loads
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 105;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 94;
				break;
			default:
				key = 99;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		STRING = new String(chars).intern();
	}

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		return new SshFxpRemove(id, SshString.readValue(in, encoding));
	}

	/**
	 * Called only from readFrom. It delegates to the public constructor so the name check still
	 * runs, then attaches the id that was parsed from the stream.
	 */
	private SshFxpRemove(long id, String fileName) {
		this(fileName);
		setId(id);
	}

	public SshFxpRemove(String fileName) {
		super(TYPE);
		ArgChecks.checkNotNull((Object) fileName);

		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The name must follow the superclass fields in the same position that readFrom reads it after
	 * the id, or the peer will misparse every field after it.
	 */
	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(fileName, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpRemove(this);
	}

	public String toString() {
		return STRING + fileName;
	}
}
