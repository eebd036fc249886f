package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A message to one channel: the type is followed by the recipient channel number.
 */
public abstract class ChannelMessage extends Message {

    protected final int recipient;

    protected ChannelMessage(int type, int recipient) {
        super(type);
        this.recipient = recipient;
    }

    public int getRecipientChannel() {
        return recipient;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshUint32.writeIntTo(recipient, outputstream);
    }

    public String toString() {
        return getClass().getSimpleName() + " " + recipient;
    }
}
