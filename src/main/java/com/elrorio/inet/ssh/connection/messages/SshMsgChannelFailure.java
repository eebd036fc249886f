package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_FAILURE: a channel request failed.
 */
public class SshMsgChannelFailure extends ChannelMessage {

    public static final int TYPE = 100;

    public static SshMsgChannelFailure readFrom(InputStream inputStream) throws IOException {
        return new SshMsgChannelFailure(SshUint32.readIntFrom(inputStream));
    }

    public SshMsgChannelFailure(int recipient) {
        super(TYPE, recipient);
    }
}
