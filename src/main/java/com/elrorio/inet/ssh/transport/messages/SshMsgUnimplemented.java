/*
 * Models the unimplemented message, type 3, whose single field is an unsigned 32-bit message
 * number. SshUint32 on the stream paths, and readUint32 and writeUint32 on the reader and writer
 * paths, convert between the wire form and a long. Each writeTo emits the type through the
 * superclass before the number, and toString appends the number to a fixed text.
 */
package com.elrorio.inet.ssh.transport.messages;

import com.elrorio.inet.ssh.SshReader;
import com.elrorio.inet.ssh.SshWriter;
import com.elrorio.inet.ssh.transport.Message;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshMsgUnimplemented extends Message {

    public static final int TYPE = 3;
    /**
     * Stored as a long because an unsigned 32-bit value can exceed the int range; for example,
     * 4294967295 would read as -1 in an int.
     */
    private final long      messageNo;

    public static SshMsgUnimplemented readFrom(InputStream inputstream) throws IOException {
        ArgChecks.notNull(inputstream);

        long messageNo = SshUint32.readLongFrom(inputstream);
        return new SshMsgUnimplemented(messageNo);
    }

    public static Message readFrom(SshReader sshReader) throws IOException {
        ArgChecks.notNull(sshReader);

        long messageNo = sshReader.readUint32();
        return new SshMsgUnimplemented(messageNo);
    }

    public SshMsgUnimplemented(long messageNo) {
        super(TYPE);
        this.messageNo = messageNo;
    }

    public long getMessageNo() {
        return messageNo;
    }

    public void writeTo(OutputStream outputstream) throws IOException {
        super.writeTo(outputstream);
        SshUint32.writeLongTo(messageNo, outputstream);
    }

    public void writeTo(SshWriter sshWriter) throws IOException {
        super.writeTo(sshWriter);
        sshWriter.writeUint32(messageNo);
    }

    public String toString() {
        return text + messageNo;
    }

    private static final String text = "".intern();
}
