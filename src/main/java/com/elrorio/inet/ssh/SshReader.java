package com.elrorio.inet.ssh;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads SSH data types (RFC 4251, section 5) from a stream.
 */
public class SshReader {

    private static final String CHARSET = "UTF-8";

    private final InputStream in;

    public SshReader(InputStream in) {
        ArgChecks.checkNotNull(in);
        this.in = in;
    }

    public int readByte() throws IOException {
        return SshByte.readIntFrom(in);
    }

    public long readUint32() throws IOException {
        return SshUint32.readLongFrom(in);
    }

    public byte[] readStringAsByteArray() throws IOException {
        return SshString.readValue(in);
    }

    public String readString() throws IOException {
        return SshString.readValue(in, CHARSET);
    }
}
