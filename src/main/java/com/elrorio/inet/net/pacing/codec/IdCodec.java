/*
 * Converts an IdMessage to and from a stream as its single int id, through IntegerSerializer.
 */
package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.IdMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.StreamCodec;
import com.elrorio.d.e.codec.IntegerSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IdCodec implements StreamCodec<Message2> {

	public Message2 readFrom(InputStream in) throws IOException {
		int id = IntegerSerializer.readBigEndian(in);

		return new IdMessage(id);
	}

	public void writeTo(Message2 message, OutputStream out) throws IOException {
		// The cast throws ClassCastException for any other Message2, so this codec must only be
		// registered for IdMessage.
		IdMessage idMessage = (IdMessage) message;

		IntegerSerializer.writeBigEndian(idMessage.id, out);
	}

}
