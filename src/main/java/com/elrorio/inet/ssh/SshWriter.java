package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes SSH data types (RFC 4251, section 5) to a stream.
 */
public class SshWriter {

    private static final String CHARSET = "UTF-8";

    private final OutputStream out;

    public SshWriter(OutputStream out) {
        ArgChecks.checkNotNull(out);
        this.out = out;
    }

    public void writeByte(int value) throws IOException {
        SshByte.writeIntTo(value, out);
    }

    public void writeUint32(long value) throws IOException {
        SshUint32.writeLongTo(value, out);
    }

    public void writeString(byte[] value) throws IOException {
        SshString.writeValue(value, out);
    }

    public void writeString(String value) throws IOException {
        SshString.writeValue(value, CHARSET, out);
    }

    public void write(byte[] data) throws IOException {
        ArgChecks.checkNotNull(data);
        out.write(data);
    }
}
