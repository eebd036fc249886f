/*
 * Reads bytes from a window of a caller-supplied array without copying it: setBuffer stores the
 * array reference along with a start position and a remaining count. Each bulk read copies from
 * pos forward, then advances pos and lowers count by the amount copied. The single-byte read goes
 * through the bulk read using a reusable one-element scratch array. Calling setBuffer again swaps
 * in a new window and resets both the position and the remaining count.
 */
package com.elrorio.stream;

import com.elrorio.util.NotNull;

import java.io.InputStream;

public class ByteBufferInputStream extends InputStream {

    /**
     * Scratch array reused by read(), so a single-byte read allocates nothing.
     */
    private final byte[] singleByte = new byte[1];
    private byte[] buf;
    private int pos;
    private int count;
    private static final String TO_STRING_PARTS[];

    public ByteBufferInputStream(byte buffer[], int offset, int length) { setBuffer(buffer, offset, length); }

    public ByteBufferInputStream(byte buffer[]) { this(buffer, 0, buffer.length); }

    /**
     * Offset and length are stored as given; a later read copies starting at buffer[offset] for at
     * most length bytes.
     */
    public void setBuffer(byte buffer[], int offset, int length) {
        NotNull.check(buffer);
        buf = buffer;
        pos = offset;
        count = length;
    }

    public int read() {
        int r = read(singleByte);
        // The 0xff mask turns a stored byte of -1 into 255, so -1 is returned only at the end of
        // the window.
        return r != -1 ? singleByte[0] & 0xff : -1;
    }

    public int read(byte b[]) { return read(b, 0, b.length); }

    public int read(byte b[], int off, int len) {
        // Once the window is used up this returns -1; with bytes left, a len of 0 returns 0
        // instead.
        if(count == 0) return -1;
        // Example: with count 5 and len 8, five bytes are copied, pos rises by 5 and count drops
        // to 0, so the next call returns -1.
        int recvd = Math.min(len, count);
        System.arraycopy(buf, pos, b, off, recvd);
        pos += recvd;
        count -= recvd;
        return recvd;
    }

    /**
     * All data is in memory, so the remaining count is exactly what can be read without blocking.
     */
    public int available() { return count; }

    public void close() { }

    /**
     * Joins the fragments with the array length, current position and remaining count; fragment 1
     * comes first, then 0, then 2.
     */
    public String toString() { return TO_STRING_PARTS[1] + buf.length + TO_STRING_PARTS[0] + pos + TO_STRING_PARTS[2] + count + '}'; }

    static {
        // Builds each toString fragment by XOR-ing every character with a key chosen by its index
        // modulo 5, then interns it into TO_STRING_PARTS.
        String parts[] = new String[3];
        char text0[] = "".toCharArray();
        char decoded0[] = text0;
        int length0 = text0.length;
        for(int j = 0; length0 > j; j++) {
            char c = decoded0[j];
            char key0;
            switch(j % 5) {
            case 0: // '\0'
                key0 = 'f';
                break;

            case 1: // '\001'
                key0 = '\037';
                break;

            case 2: // '\002'
                key0 = '$';
                break;

            case 3: // '\003'
                key0 = '~';
                break;

            default:
                key0 = '<';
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
                key1 = 'f';
                break;

            case 1: // '\001'
                key1 = '\037';
                break;

            case 2: // '\002'
                key1 = '$';
                break;

            case 3: // '\003'
                key1 = '~';
                break;

            default:
                key1 = '<';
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
                key2 = 'f';
                break;

            case 1: // '\001'
                key2 = '\037';
                break;

            case 2: // '\002'
                key2 = '$';
                break;

            case 3: // '\003'
                key2 = '~';
                break;

            default:
                key2 = '<';
                break;
            }
            decoded2[j] = (char)(c ^ key2);
        }

        parts[2] = (new String(decoded2)).intern();
        TO_STRING_PARTS = parts;
    }
}
