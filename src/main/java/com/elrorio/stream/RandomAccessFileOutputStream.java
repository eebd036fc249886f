/*
 * Writes bytes into a file opened for reading and writing, starting at a given offset. The
 * constructor moves the file pointer there and cuts or extends the file to that length, so written
 * data replaces everything from the offset on. Writes go straight to the RandomAccessFile, and
 * close shuts it without declaring IOException.
 */
package com.elrorio.stream;

import com.elrorio.util.ArgChecks;
import com.elrorio.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class RandomAccessFileOutputStream extends OutputStream {
    protected final RandomAccessFile file;
    /**
     * In "rw" mode the file is created if it does not exist.
     */
    private static final String MODE = "rw";

    public RandomAccessFileOutputStream(String path, long position) throws IOException {
        this(new File(path), position);
    }

    public RandomAccessFileOutputStream(File file, long position) throws IOException {
        super();
        ArgChecks.notNull(file);
        this.file = new RandomAccessFile(file, MODE);

        try {
            this.file.seek(position);
            // For example, a 1000-byte file opened at position 200 is cut to 200 bytes and the
            // next write lands at offset 200; a position past the end lengthens the file instead.
            this.file.setLength(position);
        } catch (IOException ex) {
            // A negative position or a failed resize still releases the file handle before the
            // exception propagates.
            this.close();
            throw ex;
        }
    }

    /**
     * Goes through IoUtils.closeQuietly, so close declares no IOException.
     */
    public void close() {
        IoUtils.closeQuietly(this.file);
    }

    public void write(int value) throws IOException {
        this.file.write(value);
    }

    public void write(byte[] bytes, int offset, int length) throws IOException {
        this.file.write(bytes, offset, length);
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 64;
                    break;
                case 2:
                    key = 78;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
