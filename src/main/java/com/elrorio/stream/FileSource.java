/*
 * Provides streams for a single File. Read and write permission come from File.canRead and
 * File.canWrite. Each call to getInputStream or getOutputStream opens a new FileInputStream or
 * FileOutputStream, and the caller must close it. Opening the output stream truncates an existing
 * file.
 */
package com.elrorio.stream;

import com.elrorio.util.ArgChecks;
import com.elrorio.util.Tagged;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Tagged
public class FileSource implements StreamSource {

    /**
     * Protected, so subclasses can reach the underlying file directly.
     */
    protected final File file;
    private static final String TO_STRING_PREFIX;

    public FileSource(File file) {
        ArgChecks.notNull(file);
        this.file = file;
    }

    public FileSource(String fileName) { this(new File(fileName)); }

    public boolean writeAllowed() { return file.canWrite(); }

    public boolean readAllowed() { return file.canRead(); }

    /**
     * Throws FileNotFoundException, which is an IOException, when the file is missing or
     * unreadable.
     */
    public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

    public OutputStream getOutputStream() throws IOException { return new FileOutputStream(file); }

    public File getFile() { return file; }

    /**
     * Prefix followed by the file's path.
     */
    public String toString() { return TO_STRING_PREFIX + file + ""; }

    static {
        // The prefix is built by XOR-ing each character with a key that cycles every five
        // positions.
        char[] text = "".toCharArray(), decoded = text;
        int length = text.length;
        for(int j = 0; length > j; j++) {
            char c = decoded[j];
            char key;
            switch(j % 5) {
            case 0: // '\0'
                key = '#';
                break;

            case 1: // '\001'
                key = ';';
                break;

            case 2: // '\002'
                key = '6';
                break;

            case 3: // '\003'
                key = '`';
                break;

            default:
                key = 'm';
                break;
            }
            decoded[j] = (char)(c ^ key);
        }

        TO_STRING_PREFIX = (new String(decoded)).intern();
    }
}
