package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.StreamCodec;

/**
 * One-byte type id, message class and codec of one datagram message type.
 */
public class CodecEntry {

	public final int id;
	public final Class type;
	public final StreamCodec<Message2> codec;

	public CodecEntry(int id, Class type, StreamCodec<Message2> codec) {
		this.id = id;
		this.type = type;
		this.codec = codec;
	}
}
