package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SSH_MSG_CHANNEL_REQUEST: request type, want-reply and the type's own fields.
 */
public class SshMsgChannelRequest extends ChannelMessage {

    public static final int TYPE = 98;
    private final String    requestType;
    private final boolean   wantReply;
    private final byte[]    requestFields;

    public static SshMsgChannelRequest readFrom(InputStream inputStream) throws IOException {
        int recipient = SshUint32.readIntFrom(inputStream);
        String requestType = SshString.readValue(inputStream, "US-ASCII");
        boolean wantReply = inputStream.read() > 0;
        return new SshMsgChannelRequest(recipient, requestType, wantReply, inputStream.readAllBytes());
    }

    public SshMsgChannelRequest(int recipient, String requestType, boolean wantReply, byte[] requestFields) {
        super(TYPE, recipient);
        this.requestType = requestType;
        this.wantReply = wantReply;
        this.requestFields = requestFields;
    }

    public String getRequestType() {
        return requestType;
    }

    public boolean isWantReply() {
        return wantReply;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshString.writeValue(requestType, "US-ASCII", outputstream);
        outputstream.write(wantReply ? 1 : 0);
        outputstream.write(requestFields);
    }
}
