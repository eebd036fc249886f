package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.file.FileAccessOptions;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.inet.sftp.packets.SshFxpOpen;

/**
 * OPEN request of version 4, with version 4 attributes.
 */
public class SshFxpOpen2 extends SshFxpOpen {

	public SshFxpOpen2(String fileName, FileOpenMode openMode, FileAccessOptions options, SftpFileAttributes2 attrs) {
		super(fileName, openMode, options, attrs);
	}
}
