/*
 * Handles a message with no body: readFrom consumes nothing from the stream and returns a new
 * CancelMessage, and writeTo writes nothing, so the message adds no bytes of its own.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.CancelMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ConnectCodec extends BaseCodec {

    public Message2 readFrom(InputStream in) throws IOException {
        return new CancelMessage();
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
    }
}
