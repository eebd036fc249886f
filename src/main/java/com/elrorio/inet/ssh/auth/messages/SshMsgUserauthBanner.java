package com.elrorio.inet.ssh.auth.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_USERAUTH_BANNER: a text the server shows before authentication.
 */
public class SshMsgUserauthBanner extends Message {

    public static final int TYPE = 53;
    private final String    text;

    public static SshMsgUserauthBanner readFrom(InputStream inputStream) throws IOException {
        ArgChecks.notNull(inputStream);
        return new SshMsgUserauthBanner(SshString.readValue(inputStream, "UTF-8"));
    }

    public SshMsgUserauthBanner(String text) {
        super(TYPE);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return "SSH_MSG_USERAUTH_BANNER " + text;
    }
}
