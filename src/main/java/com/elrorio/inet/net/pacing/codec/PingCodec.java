/*
 * Converts a PingMessage to and from a stream as one int field, written and read through
 * IntegerSerializer.
 */
package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.inet.net.udp.pacing.datagram.message.PingMessage;
import com.elrorio.stream.StreamCodec;
import com.elrorio.d.e.codec.IntegerSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PingCodec implements StreamCodec<Message2> {

	public Message2 readFrom(InputStream in) throws IOException {
		int value = IntegerSerializer.readBigEndian(in);
		return new PingMessage(value);
	}

	public void writeTo(Message2 object, OutputStream out) throws IOException {
		// Any Message2 that is not a PingMessage fails this cast with a ClassCastException.
		IntegerSerializer.writeBigEndian(((PingMessage) object).value, out);
	}

}
