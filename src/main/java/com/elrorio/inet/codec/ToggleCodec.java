package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.BooleanSerializer;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.ToggleMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ToggleCodec extends BaseCodec {

    public Message2 readFrom(final InputStream stream) throws IOException {
        return new ToggleMessage(BooleanSerializer.readBoolean(stream));
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        BooleanSerializer.writeBoolean(((ToggleMessage) message).on, stream);
    }
}
