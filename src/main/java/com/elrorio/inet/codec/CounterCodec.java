/*
 * Moves a CounterMessage as a single int. writeTo sends c.value through IntegerSerializer's
 * big-endian writer, and readFrom reads it back with the matching reader, so the value survives
 * the round trip.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.CounterMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.d.e.codec.IntegerSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CounterCodec extends BaseCodec {

    public Message2 readFrom(InputStream in) throws IOException {
        int value = IntegerSerializer.readBigEndian(in);
        return new CounterMessage(value);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        CounterMessage c = (CounterMessage) message;
        IntegerSerializer.writeBigEndian(c.value, out);
    }
}
