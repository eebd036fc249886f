/*
 * Reads a file opened read-only through RandomAccessFile, starting at a given byte offset. Reads,
 * skip and available all work from the file pointer and the file length.
 */
package com.elrorio.stream;

import com.elrorio.util.ArgChecks;
import com.elrorio.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class RandomAccessInputStream extends InputStream {

    protected final RandomAccessFile file;

    public RandomAccessInputStream(String fileName, long offset) throws IOException { this(new File(fileName), offset); }

    public RandomAccessInputStream(File file, long offset) throws IOException {
        ArgChecks.notNull(file);
        this.file = new RandomAccessFile(file, "r");
        // If the seek fails, for example on a negative offset, the file is closed before the
        // exception is rethrown, so the open handle is not left behind.
        try { this.file.seek(offset); }
        catch(IOException e) { 
            close(); // close the file
            throw e; 
        }
    }

    /**
     * The bytes between the pointer and the end; for example, a length of 1000 with the pointer at
     * 400 gives 600.
     */
    public int available() throws IOException { return (int) (file.length() - file.getFilePointer()); }

    public void close() { IoUtils.closeQuietly(file); }
    
    public long skip(long n) throws IOException {
        // Clamps n to the range from zero to the bytes remaining: -5 gives 0, and 900 with 600
        // left gives 600.
        n = Math.min(Math.max(0L, n), file.length() - file.getFilePointer());
        file.seek(file.getFilePointer() + n);
        return n;
    }

    public int read() throws IOException { return file.read(); }

    public int read(byte b[], int off, int len) throws IOException { return file.read(b, off, len); }
    
}
