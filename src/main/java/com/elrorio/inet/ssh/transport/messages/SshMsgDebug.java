package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgDebug extends Message implements TransportDispatchable {

    public static final int TYPE = 4;
    private final boolean   alwaysDisplay;
    private final String    text;

    public static SshMsgDebug readFrom(InputStream inputStream) throws IOException {
        ArgChecks.notNull(inputStream);

        boolean alwaysDisplay = inputStream.read() > 0;
        String text = SshString.readValue(inputStream, "UTF-8");
        SshString.readValue(inputStream);
        return new SshMsgDebug(alwaysDisplay, text);
    }

    public SshMsgDebug(boolean alwaysDisplay, String text) {
        super(TYPE);
        ArgChecks.notNull((Object) text);

        this.alwaysDisplay = alwaysDisplay;
        this.text = text;
    }

    public boolean isAlwaysDisplay() {
        return alwaysDisplay;
    }

    public String getText() {
        return text;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        outputstream.write(alwaysDisplay ? 1 : 0);
        SshString.writeValue(text, "UTF-8", outputstream);
        SshString.writeValue(new byte[0], outputstream);
    }

    public boolean accept(TransportMessageDispatcher transportmessagedispatcher) {
        return transportmessagedispatcher.onSshMsgDebug(this);
    }

    public String toString() {
        return "SSH_MSG_DEBUG " + text;
    }
}
