/*
 * Carries a ByteMessage as a single byte holding its kind's code. writeTo sends that code, and
 * readFrom maps it back to a kind through MessageFactory.kindOf.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.ByteMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.MessageFactory;
import com.elrorio.d.e.codec.ByteSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteMessageCodec extends BaseCodec {

    public Message2 readFrom(InputStream in) throws IOException {
        // Masking with 0xFF reads the signed byte as a value from 0 to 255, so a code of 200,
        // written as byte -56, comes back as 200.
        int code = ByteSerializer.readByte(in) & 0xFF;
        return new ByteMessage(MessageFactory.kindOf(code));
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        ByteMessage b = (ByteMessage) message;
        // The cast keeps only the low eight bits of the code.
        ByteSerializer.writeByte((byte) b.kind.code, out);
    }
}
