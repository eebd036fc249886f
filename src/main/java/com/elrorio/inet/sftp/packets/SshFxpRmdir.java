/*
 * Models the SFTP request of type 15, which carries one directory path. readFrom reads the request
 * id and then the path, decoded with the given charset, and attaches the id through the private
 * constructor. writeTo appends the path to the superclass's output. accept routes the packet to
 * the dispatcher's rmdir handler and returns that handler's reply.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRmdir extends SftpPacket implements Dispatchable {

	public static final int TYPE = 15;

	private final String path;

	/**
	 * toString prefix, decoded once with its own five-key cycle, indexed by position mod 5.
	 */
	private static final String STRING;

	// text is stored encoded and decoded once when the class loads
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 60;
				break;
			case 3:
				key = 12;
				break;
			default:
				key = 60;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		STRING = new String(chars).intern();
	}

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		return new SshFxpRmdir(id, SshString.readValue(in, encoding));
	}

	/**
	 * Used only by readFrom, so that a parsed packet keeps its wire id. Any path passed here still
	 * goes through the public constructor's check.
	 */
	private SshFxpRmdir(long id, String path) {
		this(path);
		setId(id);
	}

	public SshFxpRmdir(String path) {
		super(TYPE);
		ArgChecks.checkNotNull((Object) path);

		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		// The superclass part goes out first, so the path lands where readFrom expects it, right
		// after the id.
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		// The return value is the dispatcher's response packet. This method adds nothing of its
		// own beyond the dispatcher check.
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpRmdir(this);
	}

	public String toString() {
		return STRING + path;
	}
}
