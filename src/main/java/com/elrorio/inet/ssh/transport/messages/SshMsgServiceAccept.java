/*
 * Models the service-accept message, type 6, whose only field is a service name carried as a
 * length-prefixed string. The InputStream paths decode and encode that name with the US-ASCII
 * charset held in strings[0], so a name made only of ASCII characters round-trips unchanged. The
 * SshReader and SshWriter paths hand the charset choice to those classes, and each writeTo emits
 * the type through the superclass before the name.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgServiceAccept extends Message {

    public static final int TYPE = 6;
    private final String    serviceName;

    public static SshMsgServiceAccept readFrom(InputStream inputstream) throws IOException {
        ArgChecks.notNull(inputstream);

        // Decoding uses the same charset name as writeTo, so bytes written by one side read back
        // as the same string.
        String serviceName = new String(SshString.readValue(inputstream), strings[0]);
        return new SshMsgServiceAccept(serviceName);
    }

    public static Message readFrom(SshReader sshReader) throws IOException {
        ArgChecks.notNull(sshReader);

        String serviceName = sshReader.readString();
        return new SshMsgServiceAccept(serviceName);
    }

    public SshMsgServiceAccept(String serviceName) {
        super(TYPE);
        ArgChecks.notNull((Object) serviceName);

        this.serviceName = serviceName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        // getBytes with a charset name can throw UnsupportedEncodingException, which is an
        // IOException and so is covered by the throws clause; characters outside ASCII are
        // replaced rather than rejected.
        byte[] svcbytes = serviceName.getBytes(strings[0]);
        SshString.writeValue(svcbytes, outputstream);
    }

    public void writeTo(SshWriter sshWriter) throws IOException {
        super.writeTo(sshWriter);
        sshWriter.writeString(serviceName);
    }

    public String toString() {
        // strings[1] is a fixed prefix placed before the name.
        return strings[1] + serviceName;
    }

    private static final String strings[] = new String[] { "US-ASCII", "".intern() };
}
