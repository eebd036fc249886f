/*
 * Reads one named entry from a ClientSession starting at a given offset, passing reads, skip and
 * available straight to the stream the session returns. Closing it may also disconnect the
 * session, depending on a flag fixed at construction.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.IoUtils;
import java.io.IOException;
import java.io.InputStream;

public class EntryInputStream extends InputStream {

    private ClientSession session;
    private boolean ownsSession;
    private InputStream stream;

    public EntryInputStream(ClientSession session, boolean disconnectSession, boolean ownsSession, String name, long startPosition) throws IOException, ListingException {
        this.session = session;
        // When disconnectSession is true, the session is connected before the entry stream is
        // requested.
        if (disconnectSession) {
            this.session.connect();
        }
        stream = this.session.getInputStream(name, startPosition);
        this.ownsSession = ownsSession;
    }

    public int read() throws IOException {
        return stream.read();
    }

    public int read(byte[] b) throws IOException {
        return stream.read(b);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        return stream.read(b, off, len);
    }

    public void close() {
        IoUtils.closeQuietly(stream);
        // Only a stream built with ownsSession true disconnects the session, so a session shared
        // with other users stays connected.
        if (ownsSession) {
            this.session.disconnect();
        }
    }

    public synchronized int available() throws IOException {
        return stream.available();
    }

    public synchronized long skip(long n) throws IOException {
        return stream.skip(n);
    }


}
