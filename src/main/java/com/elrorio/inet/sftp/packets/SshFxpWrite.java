/*
 * Models the SFTP request of type 6, which writes data to an open handle at a 64-bit file offset.
 * readFrom reads the request id, then the handle, the offset and the data as raw byte strings, and
 * sets the id after construction. writeTo emits the same three fields in the same order after the
 * superclass part. accept passes the packet to the dispatcher's write handler and returns that
 * handler's reply.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpWrite extends SftpPacket implements Dispatchable {

	public static final int TYPE = 6;

	/**
	 * The handle and data arrays are stored as given, with no copy. The getters hand back these
	 * same arrays, so any change a caller makes to them alters this packet.
	 */
	private final byte[] handle;
	private final long offset;
	private final byte[] data;

	private static final String[] STRINGS;

	// texts are stored encoded and decoded once when the class loads
	static {
		String[] encoded = { "", "", "" };
		String[] strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 38;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 48;
					break;
				default:
					key = 50;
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
		// Left-to-right argument evaluation reads the handle, then the offset, then the data,
		// which is exactly the wire order.
		SftpPacket p = new SshFxpWrite(
				SshString.readValue(in),
				SshUint64.readLongFrom(in),
				SshString.readValue(in)
		);
		p.setId(id);
		return p;
	}

	public SshFxpWrite(byte[] handle, long offset, byte[] data) {
		super(TYPE);
		ArgChecks.checkNotNull(handle);
		ArgChecks.checkNotNull(data);

		this.handle = handle;
		// The offset is stored as given, with no range check.
		this.offset = offset;
		this.data = data;
	}

	public byte[] getHandle() {
		return handle;
	}

	public long getOffset() {
		return offset;
	}

	public byte[] getData() {
		return data;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(handle, out);
		// The offset is written as 64 bits between the two byte strings, mirroring
		// SshUint64.readLongFrom in readFrom.
		SshUint64.writeLongTo(offset, out);
		SshString.writeValue(data, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpWrite(this);
	}

	/**
	 * Only the handle bytes and the offset are shown, not the data. For example, the handle {0, 7}
	 * at offset 512 gives the fragments, then "0 7", then a fragment and 512.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(STRINGS[1]);
		buffer.append(STRINGS[0]);
		for (int i = 0; i < handle.length; i++) {
			buffer.append(handle[i]);
			if (i < handle.length - 1) {
				buffer.append(' ');
			}
		}
		buffer.append(STRINGS[2]).append(offset);
		return buffer.toString();
	}
}
