/*
 * Collects bytes in a growable array that callers fill with append and read back as copies or
 * decoded strings. count marks how much of buffer is in use, and ensureCapacity swaps in a larger
 * array when an append would pass its end. Searches scan only the used part, while slice, equals
 * and hashCode work on copies of it.
 */
package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ByteBuilder {

    /**
     * Capacity for the no-argument constructor, which slice also falls back to when its range is
     * invalid.
     */
    private static final int DEFAULT_SIZE = 8096;
    private byte[] buffer;
    private int count;

    public ByteBuilder() {
        this(DEFAULT_SIZE);
    }

    public ByteBuilder(int initialSize) {
        buffer = new byte[initialSize];
        count = 0;
    }

    /**
     * Takes the given array itself as the buffer, already full, so the first append reallocates.
     */
    public ByteBuilder(byte[] bytes) {
        buffer = bytes;
        count += bytes.length;
    }

    public void append(ByteBuilder byteBuilder) {
        append(byteBuilder.toByteArray());
    }

    public void append(byte[] toAppend, int offset, int appendSize) {
        if (toAppend != null) {
            // Grows first so that the loop can write appendSize bytes starting at count; a null
            // array is ignored.
            ensureCapacity(count + appendSize);
            for (int i = 0; i < appendSize; ++i) {
                buffer[count++] = toAppend[offset + i];
            }
        }
    }

    public void append(byte[] toAppend) {
        if (toAppend != null) {
            append(toAppend, 0, toAppend.length);
        }
    }

    public void append(byte b) {
        byte[] b2 = new byte[1];
        b2[0] = b;
        append(b2, 0, b2.length);
    }

    public void append(String s, String charsetName) throws UnsupportedEncodingException {
    	
        if (s == null) return;
        
        // A null charset means the platform default charset.
        byte[] bytes = (charsetName != null) ? s.getBytes(charsetName) : s.getBytes();
        append(bytes);
    }

    public void append(char[] chars) {

        for (int i = 0; i < chars.length; ++i) {
            this.append(chars[i]);
        }
    }

    public void append(char c) {
        // The cast keeps only the low 8 bits, so a char above 255 loses its high byte;
        // append(char[]) does the same for each char.
        append((byte)c);
    }

    private void ensureCapacity(int size) {
        if (size > buffer.length) {
            // Allocates about 10% more than needed, truncated: a required size of 100 gives 110.
            // Only the count used bytes are copied.
            int newSize = (int)(size * 1.1);
            byte[] newBuffer = new byte[newSize];

            System.arraycopy(buffer, 0, newBuffer, 0, count);
            buffer = newBuffer;
        }
    }

    public byte[] toByteArray() {
        byte[] copy = new byte[count];
        System.arraycopy(buffer, 0, copy, 0, count);
        return copy;
    }

    @Override
    public String toString() {
        // Decodes with the platform default charset; asString takes a named one.
        return new String(buffer, 0, count);
    }

    public String asString(String charsetName) throws UnsupportedEncodingException {
		return new String(buffer, 0, count, charsetName);
	}

	public int size() {
        return count;
    }

    /**
     * from is inclusive and to is exclusive; the result gets its own array.
     */
    public ByteBuilder slice(int from, int to) {
        final int size = to - from;
        try {
            byte[] cutedBuffer = new byte[size];
            System.arraycopy(buffer, from, cutedBuffer, 0, size);
            return new ByteBuilder(cutedBuffer);
        } catch (Exception e) {
            // an invalid range yields an empty builder
        }

        return new ByteBuilder();
    }

    public ByteBuilder sliceFrom(int from) {
        return slice(from, count);
    }

    public int indexOf(byte b, int startsFrom) {
        byte[] b2 = new byte[1];
        b2[0] = b;
        return indexOf(b2, startsFrom);
    }

    public int indexOf(byte b)
    {
        return indexOf(b, 0);
    }


    /**
     * Scans left to right from startsFrom and returns the first index where the whole pattern
     * starts, or -1; j counts how many pattern bytes currently match.
     */
    public synchronized int indexOf(byte[] str, int startsFrom) {
        int j = 0;
        int position = -1;

        for (int i = startsFrom; i < count; i++) {


            if (str[j] == buffer[i]) {
                j = j + 1;
            } else if (j != 0) {
                // restart one byte after where the failed match began
                i = i - j;
                // Example: finding "aab" in "aaab" fails at index 2 with j = 2, which resets i to
                // 0; the loop's i++ resumes at 1, where the match is found.
                j = 0;
                continue;
            }

            if (j == str.length) {
                // i points at the last matched byte, so the start lies str.length - 1 before it.
                position = i - str.length + 1;
                break;
            }

        }


        return position;
    }


    public int indexOf(byte[] str) {
        return indexOf(str, 0);
    }


    public int indexOf(String strString, String encoding, int startWith) throws UnsupportedEncodingException {
       return indexOf(strString.getBytes(encoding), startWith);
   }

    public boolean containsBytes(byte[] bytes, boolean wholePattern)
    {         
        if (wholePattern)
        {
            // wholePattern requires the bytes to appear in order and adjacent.
            return indexOf(bytes) != -1;
        }
        // otherwise true if any single byte occurs
        for (int i = 0; i < bytes.length; i++)
        {
            if (indexOf(bytes[i]) != -1)
            {
                return true;
            }
        }

        return false;
    }

    public boolean containsBytes(byte[] bytes)
    {
        return containsBytes(bytes, false);        
    }

    public int indexOf(String strString, String encoding) throws UnsupportedEncodingException {
       return indexOf(strString, encoding, 0);
   }

    public boolean startsWith2(String toAppend, String charsetName) throws UnsupportedEncodingException {
        // Decodes the whole content with the charset and compares strings, so the result follows
        // that decoding rather than the raw bytes.
        String s = asString(charsetName);
        return s.startsWith(toAppend);
    }

    public boolean startsWith(String toAppend, String charsetName) throws UnsupportedEncodingException {
        return startsWith2(toAppend, charsetName);
    }

    public boolean endsWith2(String toAppend, String charsetName) throws UnsupportedEncodingException {
        String s = asString(charsetName);
        return s.endsWith(toAppend);
    }

    public boolean contentEquals(String toCompare, String charsetName) throws UnsupportedEncodingException {
        return asString(charsetName).equals(toCompare);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ByteBuilder)) return false;

        // Compares copies of both contents byte by byte and ignores capacity; hashCode hashes the
        // same contents, so equal builders hash alike.
        byte[] toCompare = ((ByteBuilder)o).toByteArray();
        byte[] contents = toByteArray();

        if (toCompare.length != contents.length) return false;

        boolean areEqual = true;
        for (int i = 0; i < toCompare.length; ++i) {
            if (toCompare[i] != contents[i]) {
                areEqual = false;
                break;
            }
        }

        return areEqual;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(toByteArray());
    }
}
