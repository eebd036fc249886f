/*
 * Serialises an IndexMessage as its index int, using IntegerSerializer's big-endian read and write
 * so both sides agree on byte order. writeTo throws ClassCastException for any other Message2.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.IndexMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.d.e.codec.IntegerSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IndexCodec extends BaseCodec {

    public Message2 readFrom(InputStream in) throws IOException {
        int i = IntegerSerializer.readBigEndian(in);
        return new IndexMessage(i);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        IndexMessage m = (IndexMessage) message;
        IntegerSerializer.writeBigEndian(m.index, out);
    }
}
