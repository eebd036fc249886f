/*
 * Encodes IdMessage as its id alone, one big-endian int via IntegerSerializer; readFrom reads that
 * int and wraps it in a new IdMessage.
 */
package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.IntegerSerializer;
import com.elrorio.inet.transfer.protocol.message.IdMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IdCodec extends BaseCodec {

    public Message2 readFrom(final InputStream stream) throws IOException {
        return new IdMessage(IntegerSerializer.readBigEndian(stream));
    }

    /**
     * Nothing precedes or follows the id on the wire.
     */
    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        IntegerSerializer.writeBigEndian(((IdMessage) message).id, stream);
    }
}
