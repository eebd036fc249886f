/*
 * Models the SFTP request of type 17, which carries a single path whose status is queried.
 * readFrom reads the request id, decodes the path with the given charset, constructs the packet,
 * and then sets the id on it. writeTo appends the path after the superclass part, and accept sends
 * the packet to the dispatcher's stat handler, returning its reply.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpStat extends SftpPacket implements Dispatchable {

	public static final int TYPE = 17;

	private final String path;

	/**
	 * Text placed before the path in toString, decoded at class load with a five-key XOR cycle.
	 */
	private static final String STRING;

	// text is stored encoded and decoded once when the class loads
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 35;
				break;
			case 1:
				key = 2;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 125;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		STRING = new String(chars).intern();
	}

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		// The public constructor has no id parameter, so the id that was read first is set on the
		// finished packet.
		SftpPacket p = new SshFxpStat(SshString.readValue(in, encoding));
		p.setId(id);
		return p;
	}

	public SshFxpStat(String path) {
		super(TYPE);
		ArgChecks.checkNotNull((Object) path);

		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		// Field order must mirror readFrom: whatever the superclass writes, then the path string.
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpStat(this);
	}

	public String toString() {
		return STRING + path;
	}
}
