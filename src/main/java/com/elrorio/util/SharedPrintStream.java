/*
 * Reference-counts print streams so that several holders can share one and only the last close
 * closes it. acquire registers a new handle with count 1 in a static map, or returns the existing
 * one and bumps its count. System.out always gets a single handle that is never counted or closed.
 */
package com.elrorio.util;

import static com.elrorio.util.Checks.checkNotNull;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

class SharedPrintStream {

    // region Class Constants

    private static final SharedPrintStream STDOUT = new SharedPrintStream(System.out);

    // endregion

    // region Class Fields

    private static final Map handles = new HashMap();

    // endregion

    // region Fields

    private final PrintStream stream;

    private int refCount;

    // endregion

    // region #acquire

    public static synchronized SharedPrintStream acquire(PrintStream stream) {
        checkNotNull(stream);
        if (stream == System.out) {
            return STDOUT;
        }
        if (!handles.containsKey(stream)) {
            SharedPrintStream ps = new SharedPrintStream(stream);
            handles.put(stream, ps);
            return ps;
        }
        SharedPrintStream ps = (SharedPrintStream) handles.get(stream);
        // After two acquires of one stream the count is 2. The first close drops it to 1 and
        // printing goes on; the second drops it to 0 and closes the stream.
        ps.retain();
        return ps;
    }

    // endregion

    // region Constructors

    private SharedPrintStream(PrintStream stream) {
        this.stream = stream;
        refCount = 1;
    }

    // endregion

    // region #retain

    private synchronized void retain() {
        refCount++;
    }

    // endregion

    // region #release

    private synchronized void release() {
        refCount--;
    }

    // endregion

    // region #println

    public synchronized void println(String s) {
        // At count zero println does nothing, so the stream is not touched after its last close.
        if (isClosed()) {
            return;
        }
        stream.println(s);
    }

    // endregion

    // region #close

    public synchronized void close() {
        if (this == STDOUT) {
            return;
        }
        release();
        if (refCount != 0) {
            return;
        }
        stream.close();
    }

    // endregion

    // region #isClosed

    public synchronized boolean isClosed() {
        return refCount == 0;
    }

    // endregion

    // region #getStream

    public PrintStream getStream() {
        return stream;
    }

    // endregion

}
