package com.elrorio.inet.ssh.auth.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;

/**
 * SSH_MSG_USERAUTH_FAILURE: the methods that can continue, and whether the last one partly succeeded.
 */
public class SshMsgUserauthFailure extends Message {

    public static final int TYPE = 51;
    private final String    methods;
    private final boolean   partialSuccess;

    public static SshMsgUserauthFailure readFrom(InputStream inputStream) throws IOException {
        ArgChecks.notNull(inputStream);

        String methods = SshString.readValue(inputStream, "US-ASCII");
        return new SshMsgUserauthFailure(methods, inputStream.read() > 0);
    }

    public SshMsgUserauthFailure(String methods, boolean partialSuccess) {
        super(TYPE);
        this.methods = methods;
        this.partialSuccess = partialSuccess;
    }

    public String getMethods() {
        return methods;
    }

    public boolean isPartialSuccess() {
        return partialSuccess;
    }

    public String toString() {
        return "SSH_MSG_USERAUTH_FAILURE " + methods;
    }
}
