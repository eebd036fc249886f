package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.sftp.packets.SftpName;
import com.elrorio.inet.sftp.packets.SshFxpName;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * NAME reply of version 4: file names with attributes, no long names.
 */
public class SshFxpName2 extends SshFxpName {

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpName[] names = new SftpName[SshUint32.readIntFrom(in)];
		for (int i = 0; i < names.length; i++) {
			names[i] = new SftpName(SshString.readValue(in), new byte[0], SftpFileAttributes2.readFrom(in, encoding));
		}
		SftpPacket p = new SshFxpName2(names);
		p.setId(id);
		return p;
	}

	public SshFxpName2(SftpName[] names) {
		super(names);
	}

	protected void writeName(SftpName name, OutputStream out, String encoding) throws IOException {
		SshString.writeValue(name.getFileName(), out);
		name.getAttrs().writeTo(out, encoding);
	}
}
