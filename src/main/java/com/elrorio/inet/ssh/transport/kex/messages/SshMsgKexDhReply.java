package com.elrorio.inet.ssh.transport.kex.messages;

import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshMpint;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * SSH_MSG_KEXDH_REPLY: the server's host key, public value f and signature of the exchange hash.
 */
public class SshMsgKexDhReply extends Message {

    public static final int TYPE = 31;
    private final byte[]     serverHostKey;
    private final BigInteger f;
    private final byte[]     signature;

    public static SshMsgKexDhReply readFrom(InputStream inputStream) throws IOException {
        ArgChecks.notNull(inputStream);

        byte[] hostKey = SshString.readValue(inputStream);
        BigInteger f = new BigInteger(SshString.readValue(inputStream));
        byte[] signature = SshString.readValue(inputStream);
        return new SshMsgKexDhReply(hostKey, f, signature);
    }

    public SshMsgKexDhReply(byte[] serverHostKey, BigInteger f, byte[] signature) {
        super(TYPE);
        ArgChecks.notNull(serverHostKey);
        ArgChecks.notNull(f);
        ArgChecks.notNull(signature);

        this.serverHostKey = serverHostKey;
        this.f = f;
        this.signature = signature;
    }

    public byte[] getServerHostKey() {
        return serverHostKey;
    }

    public BigInteger getF() {
        return f;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshString.writeValue(serverHostKey, outputstream);
        SshMpint.writeBigIntegerTo(f, outputstream);
        SshString.writeValue(signature, outputstream);
    }

    public String toString() {
        return "SSH_MSG_KEXDH_REPLY";
    }
}
