/*
 * Wraps RecordCodec so a RecordMessage can be registered and dispatched like the other messages.
 * readFrom hands the whole body to the held RecordCodec and wraps the ListItem it returns, and
 * writeTo unwraps r.record and hands it back.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.ListItem;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.RecordMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordMessageCodec extends BaseCodec {

    /**
     * One RecordCodec per instance; RecordCodec has no instance fields of its own, only its static
     * key.
     */
    private final RecordCodec recordCodec = new RecordCodec();

    public Message2 readFrom(InputStream in) throws IOException {
        ListItem record = recordCodec.readFrom(in);
        return new RecordMessage(record);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        RecordMessage r = (RecordMessage) message;
        recordCodec.writeTo(r.record, out);
    }
}
