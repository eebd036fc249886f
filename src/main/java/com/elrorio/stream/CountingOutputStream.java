/*
 * Forwards every write, flush and close to a wrapped stream and keeps a running total of the bytes
 * passed through write. The total grows only after the wrapped write returns, so a write that
 * throws adds nothing. flush and close leave the total unchanged.
 */
package com.elrorio.stream;

import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
    private final OutputStream out;
    private long bytesWritten;
    private static final String[] STRINGS = {decode(""), decode(""), decode("")};

    public CountingOutputStream(OutputStream out) {
        ArgChecks.notNull(out);
        this.out = out;
    }

    public void write(int value) throws IOException {
        this.out.write(value);
        ++this.bytesWritten;
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        this.out.write(bytes, offset, length);
        // Adds the requested length, so write(buf, 4, 10) adds 10 whatever the size of buf.
        this.bytesWritten += (long)length;
    }

    public void flush() throws IOException {
        this.out.flush();
    }

    public void close() throws IOException {
        this.out.close();
    }
    
    public long getBytesWritten() {
        return this.bytesWritten;
    }
    
    public String toString() {
        // Shows the wrapped stream, the byte total and Object's default identity string.
        return STRINGS[0] + this.out + STRINGS[1] + this.bytesWritten + STRINGS[2] + super.toString();
    }

    /**
     * Uses the same per-character XOR scheme as the other stream classes, with this class's own
     * five keys.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 114;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 35;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
