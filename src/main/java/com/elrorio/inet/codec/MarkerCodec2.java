/*
 * Maps MarkerMessage to an empty body: reading returns a new MarkerMessage without touching the
 * stream, and writing emits nothing, so the marker's presence is its whole content.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.MarkerMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MarkerCodec2 extends BaseCodec {

    public Message2 readFrom(InputStream in) throws IOException {
        return new MarkerMessage();
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
    }
}
