package com.elrorio.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a {@link ByteBuilder} into tokens, as {@code StringTokenizer} splits a string. The delimiter is either one
 * whole byte sequence (CRLF, a MIME boundary) or a set of single delimiter bytes. Empty tokens are skipped.
 */
public class ByteTokenizer implements Enumeration {

    private final byte[] data;
    private final byte[] delimiter;
    private final boolean wholeDelimiter;
    private final boolean returnDelimiters;
    private int position;

    public ByteTokenizer(ByteBuilder builder, byte[] delimiter) {
        this(builder, delimiter, false, false);
    }

    public ByteTokenizer(ByteBuilder builder, byte[] delimiter, boolean wholeDelimiter) {
        this(builder, delimiter, wholeDelimiter, false);
    }

    public ByteTokenizer(ByteBuilder builder, byte[] delimiter, boolean wholeDelimiter, boolean returnDelimiters) {
        this.data = builder.toByteArray();
        this.delimiter = delimiter;
        this.wholeDelimiter = wholeDelimiter;
        this.returnDelimiters = returnDelimiters;
    }

    /** Length of the delimiter at {@code index}, 0 if none starts there. */
    private int delimiterAt(int index) {
        if (!wholeDelimiter) {
            for (byte b : delimiter) {
                if (data[index] == b) {
                    return 1;
                }
            }
            return 0;
        }
        if (delimiter.length == 0 || index + delimiter.length > data.length) {
            return 0;
        }
        for (int i = 0; i < delimiter.length; i++) {
            if (data[index + i] != delimiter[i]) {
                return 0;
            }
        }
        return delimiter.length;
    }

    private void skipDelimiters() {
        if (returnDelimiters) {
            return;
        }
        int length;
        while (position < data.length && (length = delimiterAt(position)) > 0) {
            position += length;
        }
    }

    public boolean hasMoreElements() {
        skipDelimiters();
        return position < data.length;
    }

    public Object nextElement() {
        return nextToken();
    }

    public ByteBuilder nextToken() {
        if (!hasMoreElements()) {
            throw new NoSuchElementException();
        }
        int start = position;
        int length = delimiterAt(position);
        if (length > 0) {
            position += length;
        } else {
            while (position < data.length && delimiterAt(position) == 0) {
                position++;
            }
        }
        ByteBuilder token = new ByteBuilder();
        token.append(data, start, position - start);
        return token;
    }
}
