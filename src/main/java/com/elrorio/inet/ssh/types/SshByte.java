package com.elrorio.inet.ssh.types;

import com.elrorio.util.ArgChecks;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SSH <tt>byte</tt> data type (RFC 4251, section 5).
 */
public class SshByte {

    public static int readIntFrom(InputStream in) throws IOException {
        ArgChecks.checkNotNull(in);
        int value = in.read();
        if (value < 0) {
            throw new EOFException();
        }
        return value;
    }

    public static void writeIntTo(int value, OutputStream out) throws IOException {
        ArgChecks.checkNotNull(out);
        out.write(value & 0xff);
    }
}
