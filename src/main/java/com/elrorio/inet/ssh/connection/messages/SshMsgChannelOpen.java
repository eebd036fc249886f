package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_OPEN: channel type, sender channel, initial window size and maximum packet size.
 */
public class SshMsgChannelOpen extends Message {

    public static final int TYPE = 90;
    private final String    channelType;
    private final int       sender;
    private final int       windowSize;
    private final int       maxPacketSize;

    public SshMsgChannelOpen(String channelType, int sender, int windowSize, int maxPacketSize) {
        super(TYPE);
        this.channelType = channelType;
        this.sender = sender;
        this.windowSize = windowSize;
        this.maxPacketSize = maxPacketSize;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshString.writeValue(channelType, "US-ASCII", outputstream);
        SshUint32.writeIntTo(sender, outputstream);
        SshUint32.writeIntTo(windowSize, outputstream);
        SshUint32.writeIntTo(maxPacketSize, outputstream);
    }

    public String toString() {
        return "SSH_MSG_CHANNEL_OPEN " + channelType + " " + sender;
    }
}
