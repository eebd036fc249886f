package com.elrorio.inet.ssh.util.keyreader.openssh;

import com.elrorio.util.ArgChecks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

public class DataReader {
    private final DataInputStream stream;

    private static final String errorMessage = "".intern();

    public DataReader(InputStream stream) {
        ArgChecks.checkNotNull(stream);
        this.stream = new DataInputStream(stream);
    }

    public int readByte() throws IOException {
        return stream.readByte() & 0xff;
    }

    public BigInteger readBigInteger() throws IOException {
        int length = readLength();
        try {
            byte[] buf = new byte[length];
            stream.readFully(buf);
            return new BigInteger(buf);
        } catch (NegativeArraySizeException ex) {
            throw new IOException(errorMessage);
        } catch (OutOfMemoryError ex) {
            throw new IOException(errorMessage);
        }
    }

    public int readLength() throws IOException {
        int len = readByte();
        if ((len & 0x80) != 0) {
            len = len % 128;
            int next;
            for (next = 0; len > 0; len--) {
                next = (next << 8) | readByte();
            }
            len = next;
        }
        return len;
    }
}
