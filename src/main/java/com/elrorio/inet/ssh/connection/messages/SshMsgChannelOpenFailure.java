package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_OPEN_FAILURE: reason code and description.
 */
public class SshMsgChannelOpenFailure extends ChannelMessage {

    public static final int TYPE = 92;
    private final int       reasonCode;
    private final String    description;

    public static SshMsgChannelOpenFailure readFrom(InputStream inputStream) throws IOException {
        int recipient = SshUint32.readIntFrom(inputStream);
        int reasonCode = SshUint32.readIntFrom(inputStream);
        return new SshMsgChannelOpenFailure(recipient, reasonCode, SshString.readValue(inputStream, "UTF-8"));
    }

    public SshMsgChannelOpenFailure(int recipient, int reasonCode, String description) {
        super(TYPE, recipient);
        this.reasonCode = reasonCode;
        this.description = description;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getDescription() {
        return description;
    }
}
