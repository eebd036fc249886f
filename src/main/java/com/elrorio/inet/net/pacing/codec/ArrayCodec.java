/*
 * Converts an ArrayMessage to and from a stream. Three int fields go through IntegerSerializer,
 * then a length-prefixed list of values goes through ShortSerializer, in the same order on both
 * sides.
 */
package com.elrorio.inet.net.pacing.codec;

import com.elrorio.inet.net.udp.pacing.datagram.message.ArrayMessage;
import com.elrorio.inet.net.udp.pacing.datagram.message.Message2;
import com.elrorio.stream.StreamCodec;
import com.elrorio.d.e.codec.IntegerSerializer;
import com.elrorio.d.e.codec.ShortSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ArrayCodec implements StreamCodec<Message2> {

	public Message2 readFrom(InputStream in) throws IOException {
		int first = IntegerSerializer.readBigEndian(in);
		int second = IntegerSerializer.readBigEndian(in);
		int third = IntegerSerializer.readBigEndian(in);
		int[] values = readIntArray(in);
		return new ArrayMessage(first, second, third, values);
	}

	public void writeTo(Message2 object, OutputStream out) throws IOException {
		ArrayMessage message = (ArrayMessage) object;

		IntegerSerializer.writeBigEndian(message.first, out);
		IntegerSerializer.writeBigEndian(message.second, out);
		IntegerSerializer.writeBigEndian(message.third, out);
		writeIntArray(message.values, out);
	}

	/**
	 * Reads an unsigned short length followed by that many unsigned short values.
	 */
	private int[] readIntArray(InputStream in) throws IOException {
		// The length and each value are masked with 0xffff, so a stored short of -1 comes back as
		// 65535, never as a negative int.
		int[] array = new int[ShortSerializer.readBigEndian(in) & 0xffff];

		for (int i = 0; i < array.length; ++i) {
			array[i] = ShortSerializer.readBigEndian(in) & 0xffff;
		}

		return array;
	}

	private void writeIntArray(int[] array, OutputStream out) throws IOException {
		// The length and the values are cast to short. Only arrays of up to 65535 entries, with
		// values in 0..65535, round-trip unchanged; a value of 70000 is read back as 4464. An
		// empty array writes only a zero prefix.
		ShortSerializer.writeBigEndian((short) array.length, out);

		for (int i = 0; i < array.length; ++i) {
			ShortSerializer.writeBigEndian((short) array[i], out);
		}
	}

}
