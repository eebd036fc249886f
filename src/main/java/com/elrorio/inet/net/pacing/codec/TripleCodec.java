/*
 * Converts a TripleMessage to and from a stream as three int fields, each through
 * IntegerSerializer, read back in write order.
 */
package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.inet.net.udp.pacing.datagram.message.TripleMessage;
import com.elrorio.stream.StreamCodec;
import com.elrorio.d.e.codec.IntegerSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TripleCodec implements StreamCodec<Message2> {

	public Message2 readFrom(InputStream in) throws IOException {
		int first = IntegerSerializer.readBigEndian(in);
		int second = IntegerSerializer.readBigEndian(in);
		int third = IntegerSerializer.readBigEndian(in);
		return new TripleMessage(first, second, third);
	}

	public void writeTo(Message2 object, OutputStream out) throws IOException {
		TripleMessage message = (TripleMessage) object;

		// This order must match readFrom exactly, since the fields carry no tags that would let
		// the reader tell them apart.
		IntegerSerializer.writeBigEndian(message.first, out);
		IntegerSerializer.writeBigEndian(message.second, out);
		IntegerSerializer.writeBigEndian(message.third, out);
	}

}
