/*
 * Models the transport-layer ignore message, type 2, whose only field is an opaque byte payload
 * sent as a length-prefixed string. readFrom reads only that string, not the type that writeTo
 * puts before it, so callers must read the type first. Each writeTo lets the Message superclass
 * emit the type before appending the payload, so reading and writing mirror each other. accept
 * passes the message to the dispatcher's ignore handler and returns that handler's result.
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

public class SshMsgIgnore extends Message implements TransportDispatchable {

    public static final int TYPE = 2;
    /**
     * The constructor stores this array and getData returns it without copying, so a caller that
     * changes it changes what later writes send.
     */
    private final byte[]    data;

    public static SshMsgIgnore readFrom(InputStream inputStream) {
        try {
            byte[] data = SshString.readValue(inputStream);
            return new SshMsgIgnore(data);
        }
        catch (Exception e) {
            // an unreadable payload still yields an ignore message, just without data
            return new SshMsgIgnore(new byte[0]);
        }
    }

    /**
     * Unlike the InputStream overload, a failed read here propagates as IOException instead of
     * producing an empty payload.
     */
    public static Message readFrom(SshReader sshReader) throws IOException {
        ArgChecks.notNull(sshReader);

        byte[] data = sshReader.readStringAsByteArray();
        return new SshMsgIgnore(data);
    }

    public SshMsgIgnore(byte[] data) {
        super(TYPE);
        ArgChecks.notNull(data);

        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        // The superclass write must come first so that the type precedes the length-prefixed
        // payload on the wire.
        super.writeTo(outputstream);
        SshString.writeValue(data, outputstream);
    }

    public void writeTo(SshWriter sshWriter) throws IOException {
        super.writeTo(sshWriter);
        sshWriter.writeString(data);
    }

    public boolean accept(TransportMessageDispatcher transportmessagedispatcher) {
        return transportmessagedispatcher.onSshMsgIgnore(this);
    }

    public String toString() {
        return text;
    }

    private static final String text = "".intern();
}
