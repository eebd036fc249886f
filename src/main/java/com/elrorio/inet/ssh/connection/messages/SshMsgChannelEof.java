package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_EOF: the sender sends no more data.
 */
public class SshMsgChannelEof extends ChannelMessage {

    public static final int TYPE = 96;

    public static SshMsgChannelEof readFrom(InputStream inputStream) throws IOException {
        return new SshMsgChannelEof(SshUint32.readIntFrom(inputStream));
    }

    public SshMsgChannelEof(int recipient) {
        super(TYPE, recipient);
    }
}
