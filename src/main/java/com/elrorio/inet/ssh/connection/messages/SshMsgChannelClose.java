package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_CLOSE: the sender closes the channel.
 */
public class SshMsgChannelClose extends ChannelMessage {

    public static final int TYPE = 97;

    public static SshMsgChannelClose readFrom(InputStream inputStream) throws IOException {
        return new SshMsgChannelClose(SshUint32.readIntFrom(inputStream));
    }

    public SshMsgChannelClose(int recipient) {
        super(TYPE, recipient);
    }
}
