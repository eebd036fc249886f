package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpName extends SftpPacket {

	public static final int TYPE = 104;

	private final SftpName[] names;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpName[] names = new SftpName[SshUint32.readIntFrom(in)];
		for (int i = 0; i < names.length; i++) {
			names[i] = new SftpName(SshString.readValue(in), SshString.readValue(in),
					SftpFileAttributes.readFrom(in, encoding));
		}
		SftpPacket p = new SshFxpName(names);
		p.setId(id);
		return p;
	}

	public SshFxpName(SftpName[] names) {
		super(TYPE);
		ArgChecks.checkNotNull(names);

		this.names = names;
	}

	public SftpName[] getNames() {
		return names;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshUint32.writeIntTo(names.length, out);
		for (int i = 0; i < names.length; i++) {
			writeName(names[i], out, encoding);
		}
	}

	protected void writeName(SftpName name, OutputStream out, String encoding) throws IOException {
		SshString.writeValue(name.getFileName(), out);
		SshString.writeValue(name.getLongName(encoding), encoding, out);
		name.getAttrs().writeTo(out, encoding);
	}

	public String toString() {
		return "NAME " + names.length + " names";
	}
}
