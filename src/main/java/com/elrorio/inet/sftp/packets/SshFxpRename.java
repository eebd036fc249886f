package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpRename extends SftpPacket implements Dispatchable {

	public static final int TYPE = 18;

	private final String oldPath;
	private final String newPath;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket p = new SshFxpRename(SshString.readValue(in, encoding), SshString.readValue(in, encoding));
		p.setId(id);
		return p;
	}

	public SshFxpRename(String oldPath, String newPath) {
		super(TYPE);
		ArgChecks.checkNotNull((Object) oldPath);
		ArgChecks.checkNotNull((Object) newPath);

		this.oldPath = oldPath;
		this.newPath = newPath;
	}

	public String getOldPath() {
		return oldPath;
	}

	public String getNewPath() {
		return newPath;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(oldPath, encoding, out);
		SshString.writeValue(newPath, encoding, out);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpRename(this);
	}

	public String toString() {
		return "RENAME " + oldPath + " to " + newPath;
	}
}
