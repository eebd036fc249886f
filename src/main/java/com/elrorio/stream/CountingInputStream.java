/*
 * Forwards every call to a wrapped stream and keeps a running total of the bytes consumed through
 * reads and skips. getCount reports that total. mark and reset pass straight through without
 * rewinding the total, so bytes re-read after a reset are counted again.
 */
package com.elrorio.stream;

import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream {

    private final InputStream in;
    /**
     * A long, so the total keeps growing past the int range.
     */
    private long count;
    private static final String TO_STRING_PARTS[];

    public CountingInputStream(InputStream in) {
        ArgChecks.notNull(in);
        this.in = in;
    }

    /**
     * The end-of-stream value -1 is not counted; each byte actually returned adds one.
     */
    public int read() throws IOException {
        int read = in.read();
        if(read != -1) count++;
        return read;
    }

    /**
     * InputStream.read(byte[]) delegates here, so array reads are counted too. Example: a result
     * of 100 adds 100, and -1 adds nothing.
     */
    public int read(byte b[], int off, int len) throws IOException {
        int read = in.read(b, off, len);
        if(read != -1) count += read;
        return read;
    }

    public long skip(long n) throws IOException {
        long read = in.skip(n);
        // Skipped bytes count as consumed, using the amount the wrapped stream reports.
        count += read;
        return read;
    }

    public int available() throws IOException { return in.available(); }

    public void close() throws IOException { in.close(); }

    public void mark(int readlimit) { in.mark(readlimit); }

    /**
     * The count is not rolled back to the mark.
     */
    public void reset() throws IOException { in.reset(); }

    public boolean markSupported() { return in.markSupported(); }

    public long getCount() { return count; }

    /**
     * Combines the wrapped stream, the current count and Object's default identity string.
     */
    public String toString() { return TO_STRING_PARTS[0] + in + TO_STRING_PARTS[1] + count + TO_STRING_PARTS[2] + super.toString(); }

    static {
        // Each fragment is built by XOR-ing its characters with a key that cycles every five
        // positions.
        String parts[] = new String[3];
        char text0[] = "".toCharArray();
        char decoded0[] = text0;
        int length0 = text0.length;
        for(int j = 0; length0 > j; j++) {
            char c = decoded0[j];
            char key0;
            switch(j % 5) {
            case 0: // '\0'
                key0 = '"';
                break;

            case 1: // '\001'
                key0 = '\025';
                break;

            case 2: // '\002'
                key0 = 'k';
                break;

            case 3: // '\003'
                key0 = '7';
                break;

            default:
                key0 = '\025';
                break;
            }
            decoded0[j] = (char)(c ^ key0);
        }

        parts[0] = (new String(decoded0)).intern();
        char text1[] = "".toCharArray();
        char decoded1[] = text1;
        int length1 = text1.length;
        for(int j = 0; length1 > j; j++) {
            char c = decoded1[j];
            char key1;
            switch(j % 5) {
            case 0: // '\0'
                key1 = '"';
                break;

            case 1: // '\001'
                key1 = '\025';
                break;

            case 2: // '\002'
                key1 = 'k';
                break;

            case 3: // '\003'
                key1 = '7';
                break;

            default:
                key1 = '\025';
                break;
            }
            decoded1[j] = (char)(c ^ key1);
        }

        parts[1] = (new String(decoded1)).intern();
        char text2[] = "".toCharArray();
        char decoded2[] = text2;
        int length2 = text2.length;
        for(int j = 0; length2 > j; j++) {
            char c = decoded2[j];
            char key2;
            switch(j % 5) {
            case 0: // '\0'
                key2 = '"';
                break;

            case 1: // '\001'
                key2 = '\025';
                break;

            case 2: // '\002'
                key2 = 'k';
                break;

            case 3: // '\003'
                key2 = '7';
                break;

            default:
                key2 = '\025';
                break;
            }
            decoded2[j] = (char)(c ^ key2);
        }

        parts[2] = (new String(decoded2)).intern();
        TO_STRING_PARTS = parts;
    }
}
