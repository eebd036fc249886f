package com.elrorio.inet.ssh.auth;

import com.elrorio.inet.ssh.auth.messages.SshMsgUserauthBanner;
import com.elrorio.inet.ssh.auth.messages.SshMsgUserauthFailure;
import com.elrorio.inet.ssh.auth.messages.SshMsgUserauthRequest;
import com.elrorio.inet.ssh.auth.messages.SshMsgUserauthSuccess;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.transport.Transport;
import com.elrorio.inet.ssh.transport.keyformat.KeyFormat;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.util.User;
import com.elrorio.util.ArgChecks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyPair;

/**
 * The client side of the SSH authentication protocol (RFC 4252): public key with the user's key pair, then
 * password.
 */
public class UserAuthentication {

    public static final String SERVICE = "ssh-userauth";
    public static final String CONNECTION_SERVICE = "ssh-connection";
    private final Transport transport;

    public UserAuthentication(Transport transport) {
        ArgChecks.notNull(transport);
        this.transport = transport;
        transport.registerMessage(SshMsgUserauthFailure.TYPE, SshMsgUserauthFailure.class);
        transport.registerMessage(SshMsgUserauthSuccess.TYPE, SshMsgUserauthSuccess.class);
        transport.registerMessage(SshMsgUserauthBanner.TYPE, SshMsgUserauthBanner.class);
    }

    /**
     * Authenticates a user for the ssh-connection service: by public key when the user has a key pair, then by
     * password when the user has one.
     * @param user The user.
     * @throws AuthenticationException The server refuses every method tried.
     * @throws IOException A problem occurs.
     */
    public void authenticate(User user) throws IOException {
        transport.requestService(SERVICE);
        KeyPair keyPair = user.getKeyPair();
        if (keyPair != null && authenticateByKey(user.getName(), keyPair))
            return;
        if (user.getPassword() != null && authenticateByPassword(user.getName(), user.getPassword()))
            return;
        throw new AuthenticationException("The server refused the login of " + user.getName());
    }

    private boolean authenticateByPassword(String name, String password) throws IOException {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        fields.write(0);
        SshString.writeValue(password, "UTF-8", fields);
        return request(new SshMsgUserauthRequest(name, CONNECTION_SERVICE, "password", fields.toByteArray()));
    }

    private boolean authenticateByKey(String name, KeyPair keyPair) throws IOException {
        KeyFormat format = KeyFormat.forKey(keyPair.getPublic());
        byte[] keyBlob = format.format(keyPair.getPublic());
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        fields.write(1);
        SshString.writeValue(format.getName(), "US-ASCII", fields);
        SshString.writeValue(keyBlob, fields);

        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        SshString.writeValue(transport.getSessionId(), signed);
        signed.write(SshMsgUserauthRequest.TYPE);
        SshString.writeValue(name, "UTF-8", signed);
        SshString.writeValue(CONNECTION_SERVICE, "US-ASCII", signed);
        SshString.writeValue("publickey", "US-ASCII", signed);
        signed.write(fields.toByteArray());

        SshString.writeValue(format.sign(signed.toByteArray(), keyPair.getPrivate()), fields);
        return request(new SshMsgUserauthRequest(name, CONNECTION_SERVICE, "publickey", fields.toByteArray()));
    }

    private boolean request(SshMsgUserauthRequest request) throws IOException {
        transport.sendMessage(request);
        while (true) {
            Message reply = transport.receiveMessage();
            if (reply instanceof SshMsgUserauthSuccess)
                return true;
            if (reply instanceof SshMsgUserauthFailure)
                return false;
            if (!(reply instanceof SshMsgUserauthBanner))
                throw new AuthenticationException("Unexpected message " + reply.getType() + " to " + request);
        }
    }
}
