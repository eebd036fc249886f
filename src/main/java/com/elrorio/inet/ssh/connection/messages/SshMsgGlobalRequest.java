package com.elrorio.inet.ssh.connection.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_GLOBAL_REQUEST from the server; a client that wants none answers SSH_MSG_REQUEST_FAILURE (82).
 */
public class SshMsgGlobalRequest extends Message {

    public static final int TYPE = 80;
    public static final int FAILURE_TYPE = 82;
    private final String    requestName;
    private final boolean   wantReply;

    public static SshMsgGlobalRequest readFrom(InputStream inputStream) throws IOException {
        String requestName = SshString.readValue(inputStream, "US-ASCII");
        return new SshMsgGlobalRequest(requestName, inputStream.read() > 0);
    }

    public SshMsgGlobalRequest(String requestName, boolean wantReply) {
        super(TYPE);
        this.requestName = requestName;
        this.wantReply = wantReply;
    }

    public String getRequestName() {
        return requestName;
    }

    public boolean isWantReply() {
        return wantReply;
    }

    public String toString() {
        return "SSH_MSG_GLOBAL_REQUEST " + requestName;
    }
}
