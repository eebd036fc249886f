package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SshFxpMkdir;

/**
 * MKDIR request of version 4, with version 4 attributes.
 */
public class SshFxpMkdir2 extends SshFxpMkdir {

	public SshFxpMkdir2(String path, SftpFileAttributes2 attrs) {
		super(path, attrs);
	}
}
