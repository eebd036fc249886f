/*
 * Log stream that sends printed text to a temporary file rather than to a text area. Text printed
 * through the inherited TextAreaPrintStream methods is queued. The run scheduled on the event
 * dispatch thread then writes the queue to the file in UTF-8. attachTextArea fills a text area by
 * reading the file back. The file and its output stream are opened by the constructor and reopened
 * by reopenOutput, while close only closes the output stream.
 */
package com.elrorio.ftpapplet.ui;

import com.elrorio.ftpapplet.TempFileRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;

public class FileLogStream extends TextAreaPrintStream {

    private FileOutputStream output = null;
    private File file = null;

    /**
     * Read chunk size for attachTextArea: 64 * 1024 = 65536 bytes.
     */
    private static int bufferSize = 64*1024;
    private static String charset2 = "UTF-8";

    private final static String[] tempNameParts = new String[]{"elrorio-log", ".log"};

    /**
     * Failures are printed and not thrown, so if the temp file cannot be created, file and output
     * stay null.
     */
    public FileLogStream() {
        try {
            // Replaces the queue the superclass already created, so writes start from a fresh
            // empty queue.
            pending = new ConcurrentLinkedQueue<String>();
            file = File.createTempFile(tempNameParts[0], tempNameParts[1]);
            TempFileRegistry.register(file);
            output = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the file created by the constructor. Opening a FileOutputStream without append
     * truncates the file, so reopening empties the log, and replacing the queue drops any text
     * still waiting in it.
     */
    public void reopenOutput() {
        try {
            pending = new ConcurrentLinkedQueue<String>();
            file = new File(file.getAbsolutePath());
            output = new FileOutputStream(file);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File getFile() {
        return file;
    }

    @Override
    public void attachTextArea(JTextArea textArea) {
        boolean verbose = TransferPanel.verbose;
        try {
            // Reads the whole file in chunks of up to bufferSize bytes, decoding each chunk as
            // UTF-8 and appending it. The text area is not stored, so later writes reach only the
            // file.
            FileInputStream fistream = new FileInputStream(file);
            byte[] array = new byte[bufferSize];
            int len = -1;
            while ((len = fistream.read(array, 0, array.length)) != -1) {
                // Copies just the bytes read, since the last read usually fills less than the
                // whole array.
                byte[] copyOf = Arrays.copyOf(array, len);
                textArea.append(new String(copyOf, charset2));
                if (verbose)
                    return;
            }
            fistream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the pending text into the log file (in the event dispatcher thread).
     */
    @Override
    public void run() {
        drainPending();
    }

    /**
     * Writes the pending text into the log file and flushes it, unless the
     * file channel has been closed.
     */
    @Override
    protected void drainPending() {
        boolean verbose = TransferPanel.verbose;
        try {
            String string = null;
            boolean skipFlush = false;
            // Each string is polled before the channel check. If the channel is closed, that
            // string is not written, the loop stops and no flush follows, while later strings stay
            // queued. With the channel open, for example, two queued lines give two writes and one
            // flush.
            while ((string = pending.poll()) != null) {
                byte[] bytes = string.getBytes(charset2);
                boolean isOpen = output.getChannel().isOpen();
                if (verbose) {
                    skipFlush = isOpen;
                    break;
                }
                if (isOpen) {
                    output.write(bytes, 0, bytes.length);
                    continue;
                }
                skipFlush = true;
                break;
            }
            if (!skipFlush) {
                output.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Close the output.
     */
    @Override
    public void close() {
        try {
            // Closes only the file output; the inherited close, which clears the buffer and the
            // queue, is not called.
            FileOutputStream fileOutputStream = output;
            if (!TransferPanel.verbose) {
                if (fileOutputStream == null)
                    return;
                fileOutputStream = output;
            }
            fileOutputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static char[] xorChars(final String charString) {
        final char[] charArray = charString.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char)(charArray[0] ^ '\"');
        }
        return charArray;
    }

    // Decodes an obfuscated string.
    private static String decryptString(final char[] encryptedCharString) {
        final char[] charArray = encryptedCharString;
        for (int n = encryptedCharString.length, i = 0; i < n; ++i) {
            final char[] array = charArray;
            final int n2 = i;
            char c;
            switch (i % 5) {
                case 0: {
                    c = 'x';
                    break;
                }
                case 1: {
                    c = 'L';
                    break;
                }
                case 2: {
                    c = '\b';
                    break;
                }
                case 3: {
                    c = 'u';
                    break;
                }
                default: {
                    c = '\"';
                    break;
                }
            }
            array[n2] = (char)(array[n2] ^ c);
        }
        return new String(charArray).intern();
    }
}
