package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_EXTENDED_DATA: data of another stream (1 = stderr).
 */
public class SshMsgChannelExtendedData extends SshMsgChannelData {

    public static final int TYPE = 95;

    public static SshMsgChannelData readFrom(InputStream inputStream) throws IOException {
        int recipient = SshUint32.readIntFrom(inputStream);
        SshUint32.readIntFrom(inputStream);
        return new SshMsgChannelExtendedData(recipient, SshString.readValue(inputStream));
    }

    public SshMsgChannelExtendedData(int recipient, byte[] data) {
        super(TYPE, recipient, data);
    }
}
