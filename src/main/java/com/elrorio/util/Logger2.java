/*
 * Writes lines tagged with a timestamp and level to a print stream, dropping messages below a
 * threshold that can be changed. The stream is wrapped by SharedPrintStream.acquire, so loggers on
 * one stream share a reference count and close releases only this logger's share. Once the handle
 * reports closed, log does nothing. The fixed-level helpers and the trace methods all end in log,
 * and the synchronized methods serialize formatting and printing on this logger.
 */
package com.elrorio.util;

import static com.elrorio.util.Checks.checkNotNull;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {

    // region Fields

    private final SharedPrintStream sink;

    private Priority level;

    private boolean showLevel = true;

    private boolean showTime = true;

    // endregion

    // region Constructors

    public Logger2(Priority level, PrintStream sink) {
        checkNotNull(level);
        checkNotNull(sink);
        this.level = level;
        this.sink = SharedPrintStream.acquire(sink);
    }

    public Logger2(PrintStream sink) {
        this(Priority.OFF, sink);
    }

    // endregion

    // region #close

    public synchronized void close() {
        sink.close();
    }

    // endregion

    // region #isClosed

    public synchronized boolean isClosed() {
        return sink.isClosed();
    }

    // endregion

    // region #getLevel

    public synchronized Priority getLevel() {
        return level;
    }

    // endregion

    // region #setLevel

    public synchronized void setLevel(Priority level) {
        checkNotNull(level);
        this.level = level;
    }

    // endregion

    // region #log

    public synchronized void log(Priority messageLevel, String message) {
        checkNotNull(messageLevel);
        if (isClosed()) {
            return;
        }
        // A message tagged OFF is never printed, whatever the threshold.
        if (messageLevel.equals(Priority.OFF)) {
            return;
        }
        // messages below the current level are dropped
        if (level.compareTo(messageLevel) > 0) {
            return;
        }
        StringBuffer s = new StringBuffer();
        // Parts are joined with single spaces in the order time, level, message, and either prefix
        // can be switched off.
        if (showTime) {
            Date now = new Date(System.currentTimeMillis());
            // A new formatter is made on each call rather than shared, since SimpleDateFormat
            // holds mutable state. Output is to the second in the default time zone.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            s.append(formatter.format(now) + " ");
        }
        if (showLevel) {
            s.append(messageLevel + " ");
        }
        s.append(message);
        sink.println(s.toString());
    }

    // endregion

    // region #logPrimary

    public synchronized void logPrimary(String message) {
        log(Priority.DEBUG, message);
    }

    // endregion

    // region #logSecondary

    public synchronized void logSecondary(String message) {
        log(Priority.INFO, message);
    }

    // endregion

    // region #logTertiary

    public synchronized void logTertiary(String message) {
        log(Priority.ERROR, message);
    }

    // endregion

    // region #logWithTrace

    public synchronized void logWithTrace(String message, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        if (message == null) {
            // A null message falls back to the throwable's own message, or to an empty string when
            // that is null too. The stack trace text follows after a space and is logged at ERROR.
            message = throwable.getMessage() != null ? throwable.getMessage() : "";
        }
        logTertiary(message + " " + writer.toString());
    }

    // endregion

    // region #error

    public synchronized void error(Throwable throwable) {
        // The throwable's message may be null, in which case the fallback in logWithTrace applies.
        logWithTrace(throwable.getMessage(), throwable);
    }

    // endregion

    // region #getStream

    public PrintStream getStream() {
        // Returns the raw stream, which skips the closed check that println applies.
        return sink.getStream();
    }

    // endregion

    // region #toString

    @Override
    public synchronized String toString() {
        return "" + level + "";
    }

    // endregion

    // region #isShowLevel

    public boolean isShowLevel() {
        return showLevel;
    }

    // endregion

    // region #isShowTime

    public boolean isShowTime() {
        return showTime;
    }

    // endregion

    // region #setShowLevel

    public void setShowLevel(boolean showLevel) {
        this.showLevel = showLevel;
    }

    // endregion

    // region #setShowTime

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    // endregion

}
