/*
 * Routes each Message2 to a per-type codec. writeTo looks up the entry by the message's exact
 * class, writes its id as one byte, then lets that codec write the body. readFrom reads the byte
 * back and picks the codec by id. register fills both maps together, so every entry can be reached
 * either way.
 */
package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.FallbackMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.StreamCodec;
import com.elrorio.d.e.codec.ByteSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * StreamCodec<Message2> that multiplexes codecs by a one-byte type id written
 * before each message. Ids without a registered entry fall back to a default entry.
 */
public class CodecRegistry implements StreamCodec<Message2> {

	private static final String ERROR_PREFIX = decode("");

	/**
	 * Used for any id read from the stream that has no registered entry, so the id lookup on read
	 * never fails.
	 */
	private static final CodecEntry fallback = new CodecEntry(-1, FallbackMessage.class, new FallbackCodec());

	private final Map<Integer, CodecEntry> idIndex;
	private final Map<Class, CodecEntry> classIndex;

	public CodecRegistry(CodecEntry... entries) {
		idIndex = new HashMap<Integer, CodecEntry>();
		classIndex = new HashMap<Class, CodecEntry>();

		register(entries);
	}

	/**
	 * A later entry with the same id or class replaces the earlier one in that map. The method
	 * returns this so calls can be chained.
	 */
	public CodecRegistry register(CodecEntry... entries) {
		for (CodecEntry entry : entries) {
			idIndex.put(entry.id, entry);
			classIndex.put(entry.type, entry);
		}
		return this;
	}

	public Message2 readFrom(InputStream is) throws IOException {
		// Masking limits usable ids to 0..255. An entry with id 200 is written as byte -56 and
		// read back as 200.
		int id = ByteSerializer.readByte(is) & 0xff;
		return findById(id).codec.readFrom(is);
	}

	public void writeTo(Message2 message, OutputStream os) throws IOException {
		CodecEntry entry = findByClass(message.getClass());
		ByteSerializer.writeByte((byte) entry.id, os);
		entry.codec.writeTo(message, os);
	}

	private CodecEntry findById(int id) throws IOException {
		CodecEntry entry = idIndex.get(id);

		return entry != null ? entry : fallback;
	}

	private CodecEntry findByClass(Class clazz) throws IOException {
		CodecEntry entry = classIndex.get(clazz);

		if (entry == null) {
			throw new IOException(ERROR_PREFIX + clazz);
		}

		return entry;
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 62;
					break;
				case 1:
					key = 122;
					break;
				case 2:
					key = 90;
					break;
				case 3:
					key = 31;
					break;
				default:
					key = 21;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
