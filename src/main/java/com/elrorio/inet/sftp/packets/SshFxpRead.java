package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.inet.ssh.types.SshUint64;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRead extends SftpPacket implements Dispatchable {

	public static final int TYPE = 5;

	private final byte[] handle;
	private final long offset;
	private final int length;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket p = new SshFxpRead(SshString.readValue(in), SshUint64.readLongFrom(in), SshUint32.readIntFrom(in));
		p.setId(id);
		return p;
	}

	public SshFxpRead(byte[] handle, long offset, int length) {
		super(TYPE);
		ArgChecks.checkNotNull(handle);

		this.handle = handle;
		this.offset = offset;
		this.length = length;
	}

	public byte[] getHandle() {
		return handle;
	}

	public long getOffset() {
		return offset;
	}

	public int getLength() {
		return length;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(handle, out);
		SshUint64.writeLongTo(offset, out);
		SshUint32.writeIntTo(length, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpRead(this);
	}

	public String toString() {
		return "READ offset " + offset + " length " + length;
	}
}
