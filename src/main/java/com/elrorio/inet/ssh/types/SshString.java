package com.elrorio.inet.ssh.types;

import com.elrorio.util.ArgChecks;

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
        // read in chunks, so that a length the stream does not hold allocates no more than arrives
        byte[] value = in.readNBytes((int) length);
        if (value.length < length) {
            throw new EOFException();
        }
        return value;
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
