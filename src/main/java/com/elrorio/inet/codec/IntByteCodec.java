/*
 * Encodes ErrorMessage as a big-endian int id followed by one byte holding the error code; both
 * methods handle the fields in this order.
 */
package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.ByteSerializer;
import com.elrorio.d.e.codec.IntegerSerializer;
import com.elrorio.inet.transfer.protocol.message.ErrorCode;
import com.elrorio.inet.transfer.protocol.message.ErrorMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntByteCodec extends BaseCodec {

    public Message2 readFrom(final InputStream stream) throws IOException {
        // The & 0xFF turns the byte into 0–255 before ErrorCode.fromCode, so 0xC8 becomes 200, not
        // -56.
        return new ErrorMessage(IntegerSerializer.readBigEndian(stream), ErrorCode.fromCode(ByteSerializer.readByte(stream) & 0xFF));
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        ErrorMessage errorMessage = (ErrorMessage) message;
        IntegerSerializer.writeBigEndian(errorMessage.id, stream);
        // Only the low eight bits of code are written.
        ByteSerializer.writeByte((byte) errorMessage.errorCode.code, stream);
    }
}
