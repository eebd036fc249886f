/*
 * PrintStream that moves printed text into a Swing text area on the event dispatch thread. Each
 * write or print decodes the bytes held by the in-memory output stream, resets it, queues the text
 * and posts this object to invokeLater. run then drains the queue into a StringBuilder and, when
 * following, appends it to the attached text area. The queue is a ConcurrentLinkedQueue, so
 * writing threads and the event thread can share it.
 */
package com.elrorio.ftpapplet.ui;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.elrorio.stream.GrowableByteArrayOutputStream;

public class TextAreaPrintStream extends PrintStream implements Runnable {

    /**
     * Creates a new print stream.
     */
    public TextAreaPrintStream(JTextArea textArea, boolean follow) {
        // Autoflush is on. takeBufferedText reads and resets the byte stream after every call, so
        // it holds only output not yet taken.
        super(new GrowableByteArrayOutputStream(), true);
        this.follow = follow;
        this.textArea = textArea;
    }

    /**
     * No text area is set and follow is false, so when verbose is off the text only collects in
     * the buffer until attachTextArea is called.
     */
    public TextAreaPrintStream() {
        super(new GrowableByteArrayOutputStream(), true);
    }

    /**
     * This and every overload below call the PrintStream method first and then scheduleUpdate, so
     * each call queues its own output and posts an update.
     */
    public void write(int i) {
        super.write(i);
        scheduleUpdate();
    }

    public void write(byte[] aBuffer, int anOffset, int aLength) {
        super.write(aBuffer, anOffset, aLength);
        scheduleUpdate();
    }

    public void println() {
        super.println();
        scheduleUpdate();
    }

    public void print(boolean object) {
        super.print(object);
        scheduleUpdate();
    }

    public void print(char object) {
        super.print(object);
        scheduleUpdate();
    }

    public void print(int object) {
        super.print(object);
        scheduleUpdate();
    }

    public void print(long object) {
        super.print(object);
        scheduleUpdate();
    }

    public void print(float object) {
        super.print(object);
        scheduleUpdate();
    }

    public void print(double object) {
        super.print(object);
        scheduleUpdate();
    }

    public void print(char[] object) {
        super.print(object);
        scheduleUpdate();
    }

    public void print(String object) {
        super.print(object);
        scheduleUpdate();
    }

    public void print(Object object) {
        super.print(object);
        scheduleUpdate();
    }

    public void println(boolean object) {
        super.println(object);
        scheduleUpdate();
    }

    public void println(char object) {
        super.println(object);
        scheduleUpdate();
    }

    public void println(int object) {
        super.println(object);
        scheduleUpdate();
    }

    public void println(long object) {
        super.println(object);
        scheduleUpdate();
    }

    public void println(float object) {
        super.println(object);
        scheduleUpdate();
    }

    public void println(double object) {
        super.println(object);
        scheduleUpdate();
    }

    public void println(char[] object) {
        super.println(object);
        scheduleUpdate();
    }

    public void println(String object) {
        super.println(object);
        scheduleUpdate();
    }

    public void println(Object object) {
        super.println(object);
        scheduleUpdate();
    }

    /**
     * Close the stream.
     */
    public void close() {
        // Discards buffered and queued text before closing, so updates already posted but not yet
        // run find nothing to show.
        buffer.delete(0, buffer.length());
        pending.clear();
        super.close();
    }

    /**
     * From now on update the given text area instead of the previous one,
     * and append the currently buffered text to it.
     *
     * @param textArea the text area to attach.
     */
    public void attachTextArea(JTextArea textArea) {
        // The buffer is not cleared here, so attaching appends everything it holds, and attaching
        // again would append the same text again.
        this.textArea = textArea;
        String string = buffer.toString();
        if (string.length() != 0)
            textArea.append(string);
    }

    /**
     * Updates the attached text area (in the event dispatcher thread).
     */
    public void run() {
        // Example: with follow on and verbose off, printing "ab" and then "cd" queues both
        // strings. Here drainPending starts a new buffer holding "abcd" and the attach appends it.
        // With follow off, the text stays in the buffer and nothing is shown.
        drainPending();
        TextAreaPrintStream _tmp = this;
        if (!TransferPanel.verbose) {
            if (!follow)
                return;
            _tmp = this;
        }
        _tmp.attachTextArea(textArea);
    }

    /**
     * If set, newly received data is appended to the attached text area,
     * otherwise it is only collected in the buffer.
     *
     * @param follow the follow flag.
     */
    public void setFollow(boolean follow) {
        // Turning follow off keeps text in the buffer across runs. Turning it on again replaces
        // that buffer at the next drain, so the text held until then is not shown.
        this.follow = follow;
    }

    /**
     * Queues the buffered text and schedules an update in the event
     * dispatcher thread.
     */
    protected void scheduleUpdate() {
        // The text is taken on the writing thread, so the byte stream is reset before the next
        // write and only the queued string crosses to the event thread.
        String text = takeBufferedText();
        pending.offer(text);
        SwingUtilities.invokeLater(this);
    }

    protected String takeBufferedText()
    {
        // Assumes out is still the GrowableByteArrayOutputStream passed to the constructor. Only
        // the first getCount bytes of its buffer are decoded.
        GrowableByteArrayOutputStream buf = (GrowableByteArrayOutputStream) out;
        byte[] data = buf.getBuffer();
        int size = buf.getCount();

        String string;
        try {
            // Falls back to the platform charset if UTF-8 is reported unsupported. The reset in
            // finally runs either way, so the bytes are consumed even then.
            string = new String(data, 0, size, charset);
        } catch (UnsupportedEncodingException e) {
            string = new String(data, 0, size);
        } finally {
            buf.reset();
        }

        return string;
    }

    /**
     * Drains the pending queue into the shared string buffer.
     */
    protected void drainPending() {
        boolean verbose = TransferPanel.verbose;
        TextAreaPrintStream _tmp= this;
        // When following or verbose, each drain starts a fresh buffer so run appends only new
        // text. Otherwise text keeps accumulating for a later attachTextArea.
        if (verbose || follow) {
            _tmp = this;
            buffer = new StringBuilder();
        }
        String string = null;
        while ((string = pending.poll()) != null) {
            buffer.append(string);
            // In verbose mode only one queued string is taken per run. The rest wait for later
            // runs, each posted by its own write.
            if (verbose)
                break;
        }
    }

    // Decodes an obfuscated string.
    private static String decryptString(final char[] encryptedCharString) {
        final char[] charArray = encryptedCharString;
        for (int n = encryptedCharString.length, i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 97;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 49;
                    break;
            }
            charArray[i] = (char)(charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    /**
     * Text drained from the queue and waiting to be shown in the text area.
     */
    private StringBuilder buffer = new StringBuilder();
    protected boolean follow;
    protected JTextArea textArea;
    protected Queue<String> pending = new ConcurrentLinkedQueue<String>();

    /**
     * Charset used to decode the bytes taken from the output stream.
     */
    private static final String charset = "UTF-8";
}
