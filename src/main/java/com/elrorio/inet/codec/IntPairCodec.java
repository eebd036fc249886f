/*
 * Encodes IntPairMessage as two big-endian ints, first then second; writeTo always writes both,
 * while readFrom may supply the second value itself.
 */
package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.IntegerSerializer;
import com.elrorio.inet.transfer.protocol.message.IntPairMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntPairCodec extends BaseCodec {

    private static final int defaultAvailable = 10;

    public Message2 readFrom(final InputStream stream) throws IOException {
        int first = IntegerSerializer.readBigEndian(stream);

        int available = stream.available();
        // With legacyFormat 0 the second int is read only if available() reports bytes left, else
        // it defaults to 10; otherwise second is just the available() count and nothing more is
        // read.
        if (legacyFormat == 0) {
            // the second value is optional on the wire
            available = available > 0 ? IntegerSerializer.readBigEndian(stream) : defaultAvailable;
        }
        int second = available;

        return new IntPairMessage(first, second);
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        IntPairMessage pairMessage = (IntPairMessage) message;
        IntegerSerializer.writeBigEndian(pairMessage.first, stream);
        IntegerSerializer.writeBigEndian(pairMessage.second, stream);
    }
}
