/*
 * Handles EmptyMessage, which has no payload: writeTo writes no bytes, and readFrom reads none and
 * returns a new EmptyMessage on every call.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.EmptyMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MarkerCodec extends BaseCodec {

    public Message2 readFrom(final InputStream stream) throws IOException {
        return new EmptyMessage();
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        // no payload
    }
}
