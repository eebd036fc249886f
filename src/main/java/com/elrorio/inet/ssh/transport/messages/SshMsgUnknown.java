/*
 * Holds a message whose type number has no dedicated class, keeping the number passed to the
 * constructor and the payload as raw bytes. writeTo emits the type through the superclass and then
 * writes the bytes exactly as stored, with no length prefix, so data must be exactly the bytes
 * that followed the type. accept sends the message to the dispatcher's unknown-message handler.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.OutputStream;

public class SshMsgUnknown extends Message implements TransportDispatchable {

    private final byte[] data;

    public SshMsgUnknown(int messageType, byte[] data) {
        super(messageType);
        ArgChecks.notNull(data);

        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        outputstream.write(data);
    }

    public void writeTo(SshWriter sshWriter) throws IOException {
        super.writeTo(sshWriter);
        sshWriter.write(data);
    }

    public boolean accept(TransportMessageDispatcher transportmessagedispatcher) {
        return transportmessagedispatcher.onSshMsgUnknown(this);
    }

    public String toString() {
        // type is the inherited field set by super(messageType), so the output shows the number
        // this instance was built with.
        return text + type;
    }

    private static final String text = "".intern();
}
