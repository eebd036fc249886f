package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.AckMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.ArrayMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.BlobMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.IdMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.NackMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.PingMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.QuadMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.TripleMessage;

/**
 * The type ids of the datagram messages.
 */
public class DatagramRegistry {

	public static CodecRegistry apply(CodecRegistry codec) {
		return codec.register(registry);
	}

	public static final CodecEntry[] registry =
		{
				new CodecEntry(0, BlobMessage.class, new BlobCodec()),
				new CodecEntry(1, AckMessage.class, new AckCodec()),
				new CodecEntry(2, NackMessage.class, new NackCodec()),
				new CodecEntry(3, PingMessage.class, new PingCodec()),
				new CodecEntry(4, IdMessage.class, new IdCodec()),
				new CodecEntry(5, TripleMessage.class, new TripleCodec()),
				new CodecEntry(6, QuadMessage.class, new QuadCodec()),
				new CodecEntry(7, ArrayMessage.class, new ArrayCodec())
		};

	private DatagramRegistry() {
	}
}
