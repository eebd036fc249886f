package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_CHANNEL_OPEN_CONFIRMATION: the server's channel number, window size and maximum packet size.
 */
public class SshMsgChannelOpenConfirmation extends ChannelMessage {

    public static final int TYPE = 91;
    private final int       sender;
    private final long      windowSize;
    private final long      maxPacketSize;

    public static SshMsgChannelOpenConfirmation readFrom(InputStream inputStream) throws IOException {
        int recipient = SshUint32.readIntFrom(inputStream);
        int sender = SshUint32.readIntFrom(inputStream);
        long windowSize = SshUint32.readLongFrom(inputStream);
        return new SshMsgChannelOpenConfirmation(recipient, sender, windowSize, SshUint32.readLongFrom(inputStream));
    }

    public SshMsgChannelOpenConfirmation(int recipient, int sender, long windowSize, long maxPacketSize) {
        super(TYPE, recipient);
        this.sender = sender;
        this.windowSize = windowSize;
        this.maxPacketSize = maxPacketSize;
    }

    public int getSenderChannel() {
        return sender;
    }

    public long getWindowSize() {
        return windowSize;
    }

    public long getMaxPacketSize() {
        return maxPacketSize;
    }
}
