/*
 * Handles NullMessage, which has no payload: writeTo writes no bytes, and readFrom reads none and
 * returns a new NullMessage on every call.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.NullMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NullCodec extends BaseCodec {

    public Message2 readFrom(final InputStream stream) throws IOException {
        return new NullMessage();
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        // no payload
    }
}
