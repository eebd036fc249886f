package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRealpath extends SftpPacket implements Dispatchable {

	public static final int TYPE = 16;

	private final String path;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket p = new SshFxpRealpath(SshString.readValue(in, encoding));
		p.setId(id);
		return p;
	}

	public SshFxpRealpath(String path) {
		super(TYPE);
		ArgChecks.checkNotNull((Object) path);

		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(path, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpRealpath(this);
	}

	public String toString() {
		return "REALPATH " + path;
	}
}
