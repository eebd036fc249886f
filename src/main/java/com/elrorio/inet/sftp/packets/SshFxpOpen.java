package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.file.FileAccessOptions;
import com.elrorio.inet.file.FileOpenMode;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpOpen extends SftpPacket implements Dispatchable {

	public static final int TYPE = 3;

	private final String fileName;
	private final int flags;
	private final SftpFileAttributes attrs;

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		long id = SshUint32.readLongFrom(in);
		SftpPacket p = new SshFxpOpen(SshString.readValue(in, encoding), SshUint32.readIntFrom(in),
				SftpFileAttributes.readFrom(in, encoding));
		p.setId(id);
		return p;
	}

	/**
	 * @param openMode read, write or both; an OpenMode
	 * @param exists what to do when the file exists or not; an ExistsMode
	 */
	public SshFxpOpen(String fileName, FileOpenMode openMode, FileAccessOptions exists, SftpFileAttributes attrs) {
		this(fileName, openMode.getFlags() | exists.getFlags(), attrs);
	}

	protected SshFxpOpen(String fileName, int flags, SftpFileAttributes attrs) {
		super(TYPE);
		ArgChecks.checkNotNull((Object) fileName);
		ArgChecks.checkNotNull(attrs);

		this.fileName = fileName;
		this.flags = flags;
		this.attrs = attrs;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the SSH_FXF_* open flags
	 */
	public int getFlags() {
		return flags;
	}

	public SftpFileAttributes getAttrs() {
		return attrs;
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		super.writeTo(out, encoding);
		SshString.writeValue(fileName, encoding, out);
		SshUint32.writeIntTo(flags, out);
		attrs.writeTo(out, encoding);
	}

	public SftpPacket accept(PacketDispatcher dispatcher) throws IOException {
		ArgChecks.checkNotNull(dispatcher);
		return dispatcher.onSshFxpOpen(this);
	}

	public String toString() {
		return "OPEN " + fileName + " flags " + Integer.toHexString(flags);
	}
}
