/*
 * Reads and writes an OffsetMessage as one int through IntegerSerializer's big-endian calls.
 * CounterCodec and IndexCodec use the same pair of calls, so the body bytes alone do not show
 * which of the three messages they came from.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.OffsetMessage;
import com.elrorio.d.e.codec.IntegerSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class OffsetCodec extends BaseCodec {

    public Message2 readFrom(InputStream in) throws IOException {
        int offset = IntegerSerializer.readBigEndian(in);
        return new OffsetMessage(offset);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        OffsetMessage m = (OffsetMessage) message;
        IntegerSerializer.writeBigEndian(m.offset, out);
    }
}
