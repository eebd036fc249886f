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
 * SSH_MSG_KEXDH_INIT: the client's public value e.
 */
public class SshMsgKexDhInit extends Message {

    public static final int TYPE = 30;
    private final BigInteger e;

    public static SshMsgKexDhInit readFrom(InputStream inputStream) throws IOException {
        ArgChecks.notNull(inputStream);
        return new SshMsgKexDhInit(new BigInteger(SshString.readValue(inputStream)));
    }

    public SshMsgKexDhInit(BigInteger e) {
        super(TYPE);
        ArgChecks.notNull(e);
        this.e = e;
    }

    public BigInteger getE() {
        return e;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshMpint.writeBigIntegerTo(e, outputstream);
    }

    public String toString() {
        return "SSH_MSG_KEXDH_INIT";
    }
}
