package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpAttrs extends SftpPacket {

	public static final int TYPE = 105;

	private final SftpFileAttributes attrs;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket p = new SshFxpAttrs(SftpFileAttributes.readFrom(in, encoding));
		p.setId(id);
		return p;
	}

	public SshFxpAttrs(SftpFileAttributes attrs) {
		super(TYPE);
		ArgChecks.checkNotNull(attrs);

		this.attrs = attrs;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		attrs.writeTo(out, encoding);
	}

	public String toString() {
		return "ATTRS " + attrs;
	}
}
