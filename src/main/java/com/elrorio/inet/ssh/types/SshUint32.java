package com.elrorio.inet.ssh.types;

import com.elrorio.util.ArgChecks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSH <tt>uint32</tt> data type, big-endian (RFC 4251, section 5).
 */
public class SshUint32 {

    public static long readLongFrom(InputStream in) throws IOException {
        return readIntFrom(in) & 0xffffffffL;
    }

    public static int readIntFrom(InputStream in) throws IOException {
        ArgChecks.checkNotNull(in);
        byte[] b = new byte[4];
        new DataInputStream(in).readFully(b);
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static void writeIntTo(int value, OutputStream out) throws IOException {
        ArgChecks.checkNotNull(out);
        out.write(new byte[] {(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value});
    }

    public static void writeLongTo(long value, OutputStream out) throws IOException {
        ArgChecks.checkInRange(value, 0L, 0xffffffffL, "uint32 out of range");
        writeIntTo((int) value, out);
    }
}
