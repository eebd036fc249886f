package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.FallbackMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.StreamCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the rest of a datagram of an unknown type id as a {@link FallbackMessage}.
 */
public class FallbackCodec implements StreamCodec<Message2> {

	public Message2 readFrom(InputStream in) throws IOException {
		return new FallbackMessage(in.readAllBytes());
	}

	public void writeTo(Message2 object, OutputStream out) throws IOException {
		out.write(((FallbackMessage) object).bytes);
	}
}
