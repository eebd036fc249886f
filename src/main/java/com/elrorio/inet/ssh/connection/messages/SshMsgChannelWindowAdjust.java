package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_WINDOW_ADJUST: the receiver may send this many more bytes.
 */
public class SshMsgChannelWindowAdjust extends ChannelMessage {

    public static final int TYPE = 93;
    private final long      bytesToAdd;

    public static SshMsgChannelWindowAdjust readFrom(InputStream inputStream) throws IOException {
        int recipient = SshUint32.readIntFrom(inputStream);
        return new SshMsgChannelWindowAdjust(recipient, SshUint32.readLongFrom(inputStream));
    }

    public SshMsgChannelWindowAdjust(int recipient, long bytesToAdd) {
        super(TYPE, recipient);
        this.bytesToAdd = bytesToAdd;
    }

    public long getBytesToAdd() {
        return bytesToAdd;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshUint32.writeLongTo(bytesToAdd, outputstream);
    }
}
