package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpClose extends SftpPacket implements Dispatchable {

	public static final int TYPE = 4;

	private final byte[] handle;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket p = new SshFxpClose(SshString.readValue(in));
		p.setId(id);
		return p;
	}

	public SshFxpClose(byte[] handle) {
		super(TYPE);
		ArgChecks.checkNotNull(handle);

		this.handle = handle;
	}

	public byte[] getHandle() {
		return handle;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(handle, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpClose(this);
	}

	public String toString() {
		return "CLOSE " + handle.length + " byte handle";
	}
}
