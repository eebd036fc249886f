/*
 * Converts a BlobMessage to and from a stream as four int fields followed by a byte payload.
 * readFrom consumes the fields in exactly the order writeTo emits them.
 */
package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.BlobMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.StreamCodec;
import com.elrorio.d.e.codec.IntegerSerializer;
import com.elrorio.d.e.codec.UnsignedShortByteArraySerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BlobCodec implements StreamCodec<Message2> {

	public Message2 readFrom(InputStream in) throws IOException {
		int first = IntegerSerializer.readBigEndian(in);
		int second = IntegerSerializer.readBigEndian(in);
		int third = IntegerSerializer.readBigEndian(in);
		int fourth = IntegerSerializer.readBigEndian(in);
		// The payload framing is whatever UnsignedShortByteArraySerializer.readBytes expects, so
		// it must stay paired with writeBytes in writeTo.
		byte[] payload = UnsignedShortByteArraySerializer.readBytes(in);
		return new BlobMessage(first, second, third, fourth, payload);
	}

	public void writeTo(Message2 object, OutputStream out) throws IOException {
		BlobMessage message = (BlobMessage) object;

		// The write order must mirror readFrom. Swapping two of these writes would swap the fields
		// on the receiving side without any error.
		IntegerSerializer.writeBigEndian(message.first, out);
		IntegerSerializer.writeBigEndian(message.second, out);
		IntegerSerializer.writeBigEndian(message.third, out);
		IntegerSerializer.writeBigEndian(message.fourth, out);
		UnsignedShortByteArraySerializer.writeBytes(message.payload, out);
	}

}
