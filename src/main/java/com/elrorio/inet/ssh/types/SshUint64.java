package com.elrorio.inet.ssh.types;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSH <tt>uint64</tt> data type, big-endian (RFC 4251, section 5).
 */
public class SshUint64 {

    public static long readLongFrom(InputStream in) throws IOException {
        long high = SshUint32.readLongFrom(in);
        return (high << 32) | SshUint32.readLongFrom(in);
    }

    public static void writeLongTo(long value, OutputStream out) throws IOException {
        SshUint32.writeIntTo((int) (value >>> 32), out);
        SshUint32.writeIntTo((int) value, out);
    }
}
