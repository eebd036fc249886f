package com.elrorio.inet.sftp.v4.packets;

import com.elrorio.inet.sftp.packets.SshFxpLstat;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.OutputStream;

/**
 * LSTAT request of version 4: also names the attributes wanted.
 */
public class SshFxpLstat2 extends SshFxpLstat {

	private final AttributePresenceFlags2 flags;

	public SshFxpLstat2(String path, AttributePresenceFlags2 flags) {
		super(path);
		ArgChecks.checkNotNull(flags);

		this.flags = flags;
	}

	public AttributePresenceFlags2 getFlags() {
		return flags;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshUint32.writeIntTo(flags.getFlags(), out);
	}
}
