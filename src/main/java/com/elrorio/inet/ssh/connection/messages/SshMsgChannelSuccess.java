package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_SUCCESS: a channel request succeeded.
 */
public class SshMsgChannelSuccess extends ChannelMessage {

    public static final int TYPE = 99;

    public static SshMsgChannelSuccess readFrom(InputStream inputStream) throws IOException {
        return new SshMsgChannelSuccess(SshUint32.readIntFrom(inputStream));
    }

    public SshMsgChannelSuccess(int recipient) {
        super(TYPE, recipient);
    }
}
