package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_DATA (and, with a data type code, SSH_MSG_CHANNEL_EXTENDED_DATA).
 */
public class SshMsgChannelData extends ChannelMessage {

    public static final int TYPE = 94;
    private final byte[]    data;

    public static SshMsgChannelData readFrom(InputStream inputStream) throws IOException {
        int recipient = SshUint32.readIntFrom(inputStream);
        return new SshMsgChannelData(TYPE, recipient, SshString.readValue(inputStream));
    }

    public SshMsgChannelData(int recipient, byte[] data) {
        this(TYPE, recipient, data);
    }

    protected SshMsgChannelData(int type, int recipient, byte[] data) {
        super(type, recipient);
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshString.writeValue(data, outputstream);
    }
}
