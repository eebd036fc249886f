package com.elrorio.inet.ssh.auth.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.OutputStream;

/**
 * SSH_MSG_USERAUTH_REQUEST: user, service, method and the method's own fields.
 */
public class SshMsgUserauthRequest extends Message {

    public static final int TYPE = 50;
    private final String    user;
    private final String    service;
    private final String    method;
    private final byte[]    methodFields;

    public SshMsgUserauthRequest(String user, String service, String method, byte[] methodFields) {
        super(TYPE);
        ArgChecks.notNull((Object) user);
        ArgChecks.notNull((Object) service);
        ArgChecks.notNull((Object) method);
        ArgChecks.notNull(methodFields);

        this.user = user;
        this.service = service;
        this.method = method;
        this.methodFields = methodFields;
    }

    public String getMethod() {
        return method;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshString.writeValue(user, "UTF-8", outputstream);
        SshString.writeValue(service, "US-ASCII", outputstream);
        SshString.writeValue(method, "US-ASCII", outputstream);
        outputstream.write(methodFields);
    }

    public String toString() {
        return "SSH_MSG_USERAUTH_REQUEST " + user + " " + method;
    }
}
