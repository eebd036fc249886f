/*
 * Turns a ByteArrayMessage into bytes and back. readFrom pulls an array through
 * UnsignedShortByteArraySerializer and wraps it, and writeTo hands the message's array to the same
 * serializer, so the two calls mirror each other.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.ByteArrayMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.d.e.codec.UnsignedShortByteArraySerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayCodec extends BaseCodec {

    public Message2 readFrom(InputStream in) throws IOException {
        byte[] array = UnsignedShortByteArraySerializer.readBytes(in);
        return new ByteArrayMessage(array);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        // Any Message2 that is not a ByteArrayMessage fails here with a ClassCastException before
        // anything is written.
        ByteArrayMessage b = (ByteArrayMessage) message;
        UnsignedShortByteArraySerializer.writeBytes(b.bytes, out);
    }
}
