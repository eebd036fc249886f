package com.elrorio.inet.ssh.types;

import com.elrorio.util.ArgChecks;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSH <tt>string</tt> data type: a uint32 length and that many bytes (RFC 4251, section 5).
 */
public class SshString {

    public static byte[] readValue(InputStream in) throws IOException {
        long length = SshUint32.readLongFrom(in);
        if (length > Integer.MAX_VALUE - 8) {
            throw new IOException("string too long: " + length);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream((int) Math.min(length, 8192));
        byte[] chunk = new byte[8192];
        long remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, (int) Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            buffer.write(chunk, 0, n);
            remaining -= n;
        }
        return buffer.toByteArray();
    }

    public static String readValue(InputStream in, String encoding) throws IOException {
        return new String(readValue(in), encoding);
    }

    public static void writeValue(byte[] value, OutputStream out) throws IOException {
        ArgChecks.checkNotNull(value);
        SshUint32.writeIntTo(value.length, out);
        out.write(value);
    }

    public static void writeValue(String value, String encoding, OutputStream out) throws IOException {
        ArgChecks.checkNotNull(value);
        writeValue(value.getBytes(encoding), out);
    }
}
