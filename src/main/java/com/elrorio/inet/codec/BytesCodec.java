/*
 * Encodes BytesMessage by passing its bytes field to ByteArraySerializer; readFrom reads the array
 * back and wraps it in a new BytesMessage.
 */
package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.ByteArraySerializer;
import com.elrorio.inet.transfer.protocol.message.BytesMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BytesCodec extends BaseCodec {

    public Message2 readFrom(final InputStream stream) throws IOException {
        return new BytesMessage(ByteArraySerializer.readBytes(stream));
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        // Any other Message2 type fails the cast with ClassCastException.
        ByteArraySerializer.writeBytes(((BytesMessage) message).bytes, stream);
    }
}
