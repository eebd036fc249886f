/*
 * Gathers static helpers for blocking byte, character, file and properties I/O. The read helpers
 * either fill a byte range exactly, throwing EOFException if the stream ends first, or scan a
 * stream one unit at a time until a terminator sequence and return how many units they took. Most
 * copy and file helpers run through the buffered copy loops near the end of the class, and several
 * close the stream they were given in a finally block through closeQuietly. Each closeQuietly
 * overload ignores null and hands anything close throws to logError, which takes its message and
 * logger name by index from a static string table.
 */
package com.elrorio.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.Channel;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utility methods for input/output operations.
 */
public class IoUtils {

    /**
     * Table of log texts indexed by the closeQuietly overloads, which pick the slot by resource
     * kind. Slot 6 is the logger name used by logError.
     */
    private static final String[] strings;

    static {
        // The table is built locally and published to the final field only once all eight slots
        // are set.
        String[] strs = new String[8];

        strs[0] = "".intern();
        strs[1] = "".intern();
        strs[2] = "".intern();
        strs[3] = "".intern();
        strs[4] = "".intern();
        strs[5] = "".intern();
        strs[6] = "".intern();
        strs[7] = "".intern();

        strings = strs;
    }

    /**
     * Private so the class, which has only static members, cannot be instantiated.
     */
    private IoUtils() {

    }

    /**
     * Matches the value the read methods of InputStream and Reader return at end of stream. Every
     * loop and check in this class compares against it.
     */
    public static final int EOF = -1;

    /**
     * Java picks the most specific overload for the argument's static type. A FileInputStream
     * therefore lands here, while a Socket goes to the Socket overload rather than the Closeable
     * one.
     */
    public static void closeQuietly(InputStream input) {
        try {
            if (input == null) {
                return;
            }

            input.close();
        } catch (Throwable e) {
            logError(strings[1], e);
        }
    }

    public static void closeQuietly(OutputStream output) {
        try {
            if (output == null) {
                return;
            }

            output.close();
        } catch (Throwable e) {
            logError(strings[1], e);
        }
    }

    public static void closeQuietly(Reader input) {
        try {
            if (input == null) {
                return;
            }

            input.close();
        } catch (Throwable e) {
            logError(strings[7], e);
        }
    }

    public static void closeQuietly(Writer output) {
        try {
            if (output == null) {
                return;
            }

            output.close();
        } catch (Throwable e) {
            logError(strings[5], e);
        }
    }

    public static void closeQuietly(Socket socket) {
        try {
            if (socket == null) {
                return;
            }

            socket.close();
        } catch (Throwable e) {
            logError(strings[0], e);
        }
    }

    public static void closeQuietly(ServerSocket socket) {
        try {
            if (socket == null) {
                return;
            }

            socket.close();
        } catch (Throwable e) {
            logError(strings[0], e);
        }
    }

    public static void closeQuietly(DatagramSocket socket) {
        try {
            if (socket == null) {
                return;
            }

            socket.close();
        } catch (Throwable e) {
            logError(strings[0], e);
        }
    }

    /**
     * This overload is the fallback for any Closeable that has no more specific overload above.
     */
    public static void closeQuietly(Closeable c) {
        try {
            if (c == null) {
                return;
            }

            c.close();
        } catch (Throwable e) {
            logError(strings[4], e);
        }
    }

    public static void closeQuietly(RandomAccessFile file) {
        try {
            if (file == null) {
                return;
            }

            file.close();
        } catch (Throwable e) {
            logError(strings[2], e);
        }
    }

    /**
     * A FileChannel or WritableByteChannel resolves here, as copyFile relies on when it closes
     * both of its ends.
     */
    public static void closeQuietly(Channel channel) {
        try {
            if (channel == null) {
                return;
            }

            channel.close();
        } catch (Throwable e) {
            logError(strings[3], e);
        }
    }

    /**
     * Returns a value in 0..255 and turns end of stream into an EOFException instead of -1, so
     * callers never need to check for EOF themselves.
     */
    public static int readUnsignedByte(InputStream stream) throws IOException {
        int b = stream.read();
        if (b == EOF) {
            throw new EOFException();
        }
        return b & 0xff;
    }

    public static byte[] readFully(byte b[], InputStream stream) throws IOException {
        return readFully(b, 0, b.length, stream);
    }

    /**
     * A single read may return fewer bytes than asked for, so the loop advances off and shrinks
     * len until the whole range is filled. It returns the same array it was given, and a len of 0
     * reads nothing.
     */
    public static byte[] readFully(byte b[], int off, int len, InputStream stream) throws IOException {
        while (len > 0) {
            int i = stream.read(b, off, len);
            if (i == -1) {
                throw new EOFException();
            }
            off += i;
            len -= i;
        }
        return b;
    }

    /**
     * Appends exactly bytes bytes at the builder's current count. The count is advanced only after
     * readFully succeeds, so an EOFException leaves it unchanged, although part of the data array
     * may already have been overwritten.
     */
    public static void readIntoBuffer(ByteArrayBuilder buffer, int bytes, InputStream stream) throws IOException {
        if (buffer.getFreeSpace() < bytes) {
            buffer.ensureCapacity(bytes);
        }
        readFully(buffer.getData(), buffer.getCount(), bytes, stream);
        buffer.setCount(buffer.getCount() + bytes);
    }

    /**
     * Returns null when the stream is already at its end, and otherwise the bytes read up to and
     * possibly including the terminator, with no length limit.
     */
    public static byte[] readUntil(InputStream input, byte[] term, boolean includeTerm) throws IOException {
        ByteArrayBuilder buffer = new ByteArrayBuilder(64);
        return readUntil(input, buffer, term, includeTerm, Integer.MAX_VALUE) != -1 ? buffer.toByteArray() : null;
    }

    public static int readUntil(InputStream input, ByteArrayBuilder buffer, byte[] term, boolean includeTerm) throws IOException {
        return readUntil(input, buffer, term, includeTerm, Integer.MAX_VALUE);
    }

    /**
     * Reads one byte at a time into buffer and stops at the terminator, at end of stream, or once
     * the byte count reaches max. Example with term "\r\n" and input "ab\r\nc": 'a' and 'b' fail
     * the first terminator byte, '\r' matches, then '\n' completes it. bytesRead is then 4 and 'c'
     * stays unread. With includeTerm false the buffer is trimmed to "ab" and 2 is returned. If no
     * byte was read at all, EOF is returned.
     */
    public static int readUntil(InputStream input, ByteArrayBuilder buffer, byte[] term, boolean includeTerm, int max) throws IOException {
        int bytesRead = 0;
        int offset = 0;
        int b;
        boolean delimiterFound = false;
        boolean dataRead = false;

        for (;;) {
            b = input.read();
            if (b == EOF) {
                break;
            }

            dataRead = true;
            bytesRead++;
            buffer.append((byte) b);

            offset = 0;
            for (;;) {
                // The inner scan consumes the stream while the terminator keeps matching, so the
                // matched bytes are counted and buffered here rather than in the outer loop.
                if ((b != EOF) && (b == (term[offset] & 0xff))) {
                    offset++;
                    if (offset == term.length) {
                        delimiterFound = true;
                        break;
                    }
                    b = input.read();
                    if (b == EOF) {
                        break;
                    }
                    bytesRead++;
                    buffer.append((byte) b);
                } else if (offset > 0) {
                    offset = 0;    // the mismatching byte may start the terminator
                } else {
                    break;
                }
            }

            // max is only checked after the terminator scan for the current byte has finished, so
            // bytes taken inside that scan can push bytesRead past max.
            if ((b == EOF) || delimiterFound || (bytesRead >= max)) {
                break;
            }
        }

        // The check looks at the end of the whole builder, which can also hold data from earlier
        // calls. Trimming only happens when the data ends exactly with the terminator.
        if (!includeTerm && dataRead) {
            // remove the trailing terminator if the buffer ends with it
            if (buffer.endsWith(term)) {
                buffer.setCountUnchecked(buffer.getCount() - term.length);
                bytesRead -= term.length;
            }
        }

        return dataRead ? bytesRead : EOF;
    }

    public static int readUntil(Reader input, StringBuffer buffer, String term, boolean includeTerm) throws IOException {
        return readUntil(input, buffer, term, includeTerm, Integer.MAX_VALUE);
    }

    /**
     * Works like the byte version above, but on chars from a Reader appended to a StringBuffer.
     * The & 0xffff leaves a char unchanged, so each comparison is between a value in 0..65535 and
     * the read result.
     */
    public static int readUntil(Reader input, StringBuffer buffer, String term, boolean includeTerm, int max) throws IOException {
        int c;
        int n = 0;
        int i = 0;
        boolean isFound = false;
        boolean dataRead = false;

        for (;;) {
            // read a character
            c = input.read();
            if (c == EOF) {
                break;
            }

            dataRead = true;
            n++;
            buffer.append((char) c);

            // test for terminator
            i = 0;
            for (;;) {
                if ((c != EOF) && (c == (term.charAt(i) & 0xffff))) {
                    i++;
                    if (i == term.length()) {
                        // all terminator matched
                        isFound = true;
                        break;
                    }
                    // read next character
                    c = input.read();
                    if (c == EOF) {
                        break;
                    }
                    n++;
                    buffer.append((char) c);
                } else if (i > 0) {
                    i = 0;    // the mismatching character may start the terminator
                } else {
                    // no further terminator match
                    break;
                }
            }

            // As in the byte version, n can go past max by the characters consumed while matching
            // part of the terminator.
            if ((c == EOF) || isFound || (n >= max)) {
                // end of stream, end of terminator, limit exceeded
                break;
            }
        }

        if (!includeTerm && dataRead) {
            // terminator not wanted, remove it if the buffer ends with it
            String strBuffer = buffer.toString();
            // lastIndexOf searches the whole buffer, but only a match that sits exactly at its end
            // counts as the trailing terminator.
            c = strBuffer.lastIndexOf(term);
            if ((c >= 0) && (c == (buffer.length() - term.length()))) {
                buffer.delete(buffer.length() - term.length(), buffer.length());
                n -= term.length();
            }
        }

        return dataRead ? n : EOF;
    }

    /**
     * Takes ownership of is: it is closed whether or not the copy succeeds. Any exception thrown
     * by the copy still reaches the caller.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            copy(is, bos);
            return bos.toByteArray();
        } finally {
            closeQuietly(is);
        }
    }

    public static byte[] readFileBytes(File file) throws IOException {
        // If opening the file fails, nothing has been opened, so nothing needs closing. Once it is
        // open, readAllBytes closes it.
        return readAllBytes(new FileInputStream(file));
    }

    public static String readAllText(Reader reader) throws IOException {
        StringWriter writer = new StringWriter();
        try {
            copy(reader, writer);
            return writer.toString();
        } finally {
            closeQuietly(reader);
        }
    }

    public static String readFileText(File file, String encoding) throws IOException {
        // The encoding name is passed to InputStreamReader, so an unknown name throws
        // UnsupportedEncodingException before anything is read.
        return readAllText(new InputStreamReader(new FileInputStream(file), encoding));
    }

    /**
     * Closes os even if the write fails, so the caller must not use the stream afterwards.
     */
    public static void writeFully(byte[] content, OutputStream os) throws IOException {
        try {
            os.write(content);
        } finally {
            closeQuietly(os);
        }
    }

    /**
     * Only the output stream is closed here. The input stays open and belongs to the caller.
     */
    public static void copyAndClose(InputStream is, OutputStream os) throws IOException {
        try {
            copy(is, os, 1024);
        } finally {
            closeQuietly(os);
        }
    }

    public static File copyFile(File source, File target) throws IOException {
        FileChannel in = null;
        WritableByteChannel out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = Channels.newChannel(new FileOutputStream(target));
            // transferTo may move fewer bytes than requested, so the loop keeps going from the
            // running position until size() bytes have been sent.
            for (long done = 0; done < in.size(); ) {
                done += in.transferTo(done, in.size() - done, out);
            }
            return target;
        } finally {
            // Both ends go through the Channel overload. The out channel wraps the
            // FileOutputStream, so closing it also closes the file stream.
            closeQuietly(in);
            closeQuietly(out);

        }
    }

    public static File writeFile(byte[] content, File file) throws IOException {
        writeFully(content, new FileOutputStream(file));
        return file;
    }

    public static File writeFile(InputStream is, File file) throws IOException {
        copyAndClose(is, new FileOutputStream(file));
        return file;
    }

    /**
     * Closes only the file stream it opens itself. os is left open and unflushed for the caller.
     */
    public static void copyFileTo(File file, OutputStream os) throws IOException {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            copy(in, os, 1024);
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Always closes the writer, which pushes any buffered output to the underlying stream, so
     * callers that still need the writer must not use this method.
     */
    public static void writeString(String content, Writer writer) throws IOException {
        try {
            writer.write(content);
        } finally {
            closeQuietly(writer);
        }
    }

    public static void writeFile(String content, File file, String encoding) throws IOException {
        writeString(content, new OutputStreamWriter(new FileOutputStream(file), encoding));
    }

    public static void storeProperties(Properties properties, String description, File output) throws IOException {
        // The stream is opened before the try block, so a failure to create the file propagates
        // without any close call being needed.
        FileOutputStream outputStream = new FileOutputStream(output);
        try {
            properties.store(outputStream, description);
        } finally {
            closeQuietly(outputStream);
        }
    }

    public static Properties loadProperties(File input) throws IOException {
        FileInputStream fileInputStream = new FileInputStream(input);
        Properties properties = new Properties();
        try {
            properties.load(fileInputStream);
            return properties;
        } finally {
            closeQuietly(fileInputStream);
        }
    }

    public static Properties loadProperties(String input) throws IOException {
        return loadProperties(new File(input));
    }

    /**
     * Load properties from a resource.
     *
     * @param baseClass class used to locate the resource
     * @param path path to the properties file to be loaded
     * @return loaded properties object
     * @throws IOException if the properties cannot be loaded
     */
    public static Properties loadResourceProperties(Class baseClass, String path) throws IOException {
        // The stream comes from the class's resource lookup, so path is resolved relative to
        // baseClass unless it starts with '/'.
        InputStream inputStream = baseClass.getResourceAsStream(path);
        Properties properties = new Properties();
        try {
            properties.load(inputStream);
            return properties;
        } finally {
            closeQuietly(inputStream);
        }
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     *
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws IOException In case of an I/O problem
     */
    public static long copy(InputStream input, OutputStream output) throws IOException {
        return copy(input, output, 1024);
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an <code>OutputStream</code>.
     *
     * @param input the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @param buffersize the size of the internal transfer buffer
     * @return the number of bytes copied
     * @throws IOException In case of an I/O problem
     */
    public static long copy(InputStream input, OutputStream output, int buffersize) throws IOException {
        // A single buffer is reused for the whole copy. Only the first n bytes of each read are
        // written, so a short final read does not repeat stale data.
        byte[] buffer = new byte[buffersize];
        int n;
        long count = 0;
        while ((n = input.read(buffer)) != EOF) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copy chars from a <code>Reader</code> to a <code>Writer</code>.
     *
     * @param input the <code>Reader</code> to read from
     * @param output the <code>Writer</code> to write to
     * @return the number of characters copied
     * @throws IOException In case of an I/O problem
     */
    public static long copy(Reader input, Writer output) throws IOException {
        // Reads through a fixed 32-char buffer. The output is not flushed or closed here, so
        // callers that wrap a file must do that themselves.
        char[] buffer = new char[32];
        int n;
        long count = 0;
        while ((n = input.read(buffer)) != EOF) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copy lines from a <code>BufferedReader</code> to a <code>BufferedWriter</code>.
     *
     * @param input the <code>BufferedReader</code> to read from
     * @param output the <code>BufferedWriter</code> to write to
     * @throws IOException In case of an I/O problem
     */
    public static void copyLines(BufferedReader input, BufferedWriter output) throws IOException {
        // readLine strips each line ending and newLine writes the platform line separator, so line
        // endings are normalized to the platform form. The output is flushed at the end but not
        // closed.
        String lineBuffer;
        while ((lineBuffer = input.readLine()) != null) {
            output.write(lineBuffer);
            output.newLine();
        }
        output.flush();
    }

    /**
     * Copy content from a file to a file.
     *
     * @param source the File to read from
     * @param target the File to write to
     * @return the number of bytes copied
     * @throws IOException In case of an I/O problem
     */
    public static long copyFile2(File source, File target) throws IOException {
        // Both streams are closed in the finally block, and closeQuietly skips whichever one was
        // never opened because it is still null.
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(source);
            output = new FileOutputStream(target);
            return copy(input, output);
        } finally {
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    public static IOException asIOException(Throwable t) {
        return IoExceptions.toIOException(t);
    }
    
    private static void logError(String msg, Throwable t) {
        // Every problem from closeQuietly is logged at WARNING with its Throwable attached, so the
        // stack trace is kept even though the exception is swallowed.
        Logger.getLogger(strings[6]).log(Level.WARNING, msg, t);
    }
}
