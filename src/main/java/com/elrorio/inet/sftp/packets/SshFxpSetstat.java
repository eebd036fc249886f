/*
 * Models the SFTP request of type 9, which pairs a path with a set of file attributes. readFrom
 * reads the request id, then the path string, then an SftpFileAttributes block. Because the public
 * constructor takes no id, the id is attached afterwards with setId. writeTo writes the path and
 * then the attributes in that same order after the superclass part, and accept forwards the packet
 * to the dispatcher's setstat handler.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpSetstat extends SftpPacket implements Dispatchable {

	public static final int TYPE = 9;

	private final String path;
	private final SftpFileAttributes attrs;

	private static final String[] STRINGS;

	// texts are stored encoded and decoded once when the class loads
	static {
		// Three toString fragments, each decoded separately with the same five-key cycle. The
		// order of their indexes matters only to toString.
		String[] encoded = { "", "", "" };
		String[] strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 43;
					break;
				case 1:
					key = 70;
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 8;
					break;
				default:
					key = 27;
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
		// Java evaluates constructor arguments left to right, so the path is read before the
		// attributes. That matches the wire order, and swapping the two arguments would break
		// parsing.
		SftpPacket p = new SshFxpSetstat(
				SshString.readValue(in, encoding),
				SftpFileAttributes.readFrom(in, encoding)
		);
		// The id was consumed first, but it can only be set once the packet object exists.
		p.setId(id);
		return p;
	}

	public SshFxpSetstat(String path, SftpFileAttributes attrs) {
		super(TYPE);
		ArgChecks.checkNotNull((Object) path);
		ArgChecks.checkNotNull(attrs);

		this.path = path;
		this.attrs = attrs;
	}

	public String getPath() {
		return path;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		// The path and then the attributes must follow the superclass part in the order readFrom
		// consumes them.
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
		attrs.writeTo(out, encoding);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpSetstat(this);
	}

	/**
	 * The fragments are joined in the order 0, 2, then the path, then 1, then the attributes' own
	 * toString.
	 */
	public String toString() {
		return STRINGS[0] + STRINGS[2] + path +
				STRINGS[1] + attrs;
	}
}
