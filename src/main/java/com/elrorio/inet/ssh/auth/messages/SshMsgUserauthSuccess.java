package com.elrorio.inet.ssh.auth.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.ArgChecks;

import java.io.InputStream;

/**
 * SSH_MSG_USERAUTH_SUCCESS.
 */
public class SshMsgUserauthSuccess extends Message {

    public static final int TYPE = 52;

    public static SshMsgUserauthSuccess readFrom(InputStream inputStream) {
        ArgChecks.notNull(inputStream);
        return new SshMsgUserauthSuccess();
    }

    public SshMsgUserauthSuccess() {
        super(TYPE);
    }

    public String toString() {
        return "SSH_MSG_USERAUTH_SUCCESS";
    }
}
