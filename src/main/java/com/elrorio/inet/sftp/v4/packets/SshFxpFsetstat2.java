package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SshFxpFsetstat;

/**
 * FSETSTAT request of version 4, with version 4 attributes.
 */
public class SshFxpFsetstat2 extends SshFxpFsetstat {

	public SshFxpFsetstat2(byte[] handle, SftpFileAttributes2 attrs) {
		super(handle, attrs);
	}
}
