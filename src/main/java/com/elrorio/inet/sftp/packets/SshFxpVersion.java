/*
 * Models the SFTP packet of type 2, which carries a protocol version number and a map from
 * extension names to raw byte values. Unlike the other packets, it reads and writes no request id:
 * readFrom starts with the version and then collects name/value pairs until the stream reports no
 * bytes available. writeTo writes the type byte and the version itself rather than calling the
 * superclass, then writes each pair. toString renders the values as signed decimal bytes.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SshFxpVersion extends SftpPacket {

	public static final int TYPE = 2;

	private final int version;
	/**
	 * The keys are Strings and the values are byte arrays. writeTo and toString cast to these
	 * types, so any other type stored in the map throws ClassCastException.
	 */
	private final Map extensions;

	private static final String[] STRINGS;

	// texts are stored encoded and decoded once when the class loads
	static {
		String[] encoded = { "", "", "", "" };
		String[] strings = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 98;
					break;
				case 1:
					key = 11;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 71;
					break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}

	public SshFxpVersion(int version, Map extensions) {
		super(TYPE);
		// The constructor copies the caller's entries, so later changes to the caller's map have
		// no effect here. The byte arrays themselves are shared, not copied.
		this.extensions = new HashMap();
		ArgChecks.checkNotNull(extensions);

		this.version = version;
		this.extensions.putAll(extensions);
	}

	public static SftpPacket readFrom(InputStream in, String encoding) throws IOException {
		final int version = SshUint32.readIntFrom(in);
		final Map extensions = new HashMap();

		// This loop relies on the stream holding only this packet's bytes. Anything still
		// available after the packet would be parsed as further extension pairs.
		while (in.available() > 0) {
			// The name is decoded with the charset, while the value is kept as raw bytes.
			extensions.put(SshString.readValue(in, encoding), SshString.readValue(in));
		}

		return new SshFxpVersion(version, extensions);
	}

	public int getVersion() {
		return version;
	}

	public Map getExtensions() {
		// This returns a read-only view rather than a copy, so callers cannot add or remove
		// entries. They can still change the bytes inside the values.
		return Collections.unmodifiableMap(extensions);
	}

	public void writeTo(OutputStream out, String encoding) throws IOException {
		ArgChecks.checkNotNull(out);
		// The type byte is written straight from the inherited field. No id goes out, which
		// matches readFrom reading none.
		SshByte.writeIntTo(type, out);
		SshUint32.writeIntTo(version, out);
		// HashMap iteration order is unspecified, so the extensions may be written in a different
		// order from the one in which they were read.
		Iterator i = extensions.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			SshString.writeValue((String) e.getKey(), encoding, out);
			SshString.writeValue((byte[]) e.getValue(), out);
		}
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(STRINGS[1]);
		buffer.append(STRINGS[0]).append(version);
		Iterator i = extensions.entrySet().iterator();
		while (i.hasNext()) {
			Map.Entry e = (Map.Entry) i.next();
			buffer.append(STRINGS[2]).append(e.getKey());
			buffer.append(STRINGS[3]);
			byte[] value = (byte[]) e.getValue();
			// Each value byte is appended as a signed decimal number with a single space between
			// entries, so the bytes {1, -2} render as "1 -2".
			for (int j = 0; j < value.length; j++) {
				buffer.append(value[j]);
				if (j < value.length - 1) {
					buffer.append(' ');
				}
			}
		}
		return buffer.toString();
	}
}
