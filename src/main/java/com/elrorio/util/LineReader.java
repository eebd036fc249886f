package com.elrorio.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads lines ending in LF or CRLF byte by byte, reading nothing past the line end, so the caller can go on reading
 * the same stream.
 */
public class LineReader {

    private final InputStream in;

    public LineReader(InputStream in) {
        this.in = in;
    }

    /**
     * @return the line without its end (ISO-8859-1), or null at the end of the stream
     */
    public String readLine() throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        byte[] bytes = line.toByteArray();
        int length = bytes.length;
        if (length > 0 && bytes[length - 1] == '\r') {
            length--;
        }
        return new String(bytes, 0, length, "ISO-8859-1");
    }
}
