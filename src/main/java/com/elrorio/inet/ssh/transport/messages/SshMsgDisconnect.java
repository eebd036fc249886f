package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDisconnect extends Message {

    public static final int TYPE = 1;
    public static final int PROTOCOL_ERROR = 2;
    public static final int BY_APPLICATION = 11;
    private final int       reasonCode;
    private final String    description;

    public static SshMsgDisconnect readFrom(InputStream inputStream) throws IOException {
        ArgChecks.notNull(inputStream);

        int reasonCode = SshUint32.readIntFrom(inputStream);
        String description = SshString.readValue(inputStream, "UTF-8");
        return new SshMsgDisconnect(reasonCode, description);
    }

    public SshMsgDisconnect(int reasonCode, String description) {
        super(TYPE);
        ArgChecks.notNull((Object) description);

        this.reasonCode = reasonCode;
        this.description = description;
    }

    public int getReasonCode() {
        return reasonCode;
    }

    public String getDescription() {
        return description;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshUint32.writeIntTo(reasonCode, outputstream);
        SshString.writeValue(description, "UTF-8", outputstream);
        SshString.writeValue(new byte[0], outputstream);
    }

    public String toString() {
        return "SSH_MSG_DISCONNECT " + reasonCode + " " + description;
    }
}
