/*
 * Input stream over a Connection's data channel that belongs to a Connection2 transfer. Reads,
 * skips and mark/reset go straight to the channel's stream. Closing shuts the stream and then the
 * channel before telling the connection that the transfer is complete.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.IoUtils;
import java.io.IOException;
import java.io.InputStream;

class SessionInputStream extends InputStream {

    private final Connection2 connection;
    private final Connection channel;
    private final InputStream stream;

    public SessionInputStream(Connection2 connection, Connection channel) throws ListingException {
        this.connection = connection;
        this.channel = channel;
        // The stream is fetched here, so a channel that cannot supply one fails with
        // ListingException before any read.
        this.stream = this.channel.getInputStream();
    }

    public int available() throws IOException {
        return stream.available();
    }

    public int read() throws IOException {
        return stream.read();
    }

    public void close() {
        IoUtils.closeQuietly(stream);
        channel.close();
        // Unlike SessionOutputStream, this drops a ListingException from completeTransfer, so
        // close never reports a failed completion.
        try {
            connection.completeTransfer();
        } catch (ListingException e) {
        }
    }

    public void reset() throws IOException {
        stream.reset();
    }

    public boolean markSupported() {
        return stream.markSupported();
    }

    public void mark(int mark) {
        stream.mark(mark);
    }

    public long skip(long skip) throws IOException {
        return stream.skip(skip);
    }

    public int read(byte[] buf) throws IOException {
        return stream.read(buf);
    }

    public int read(byte[] buf, int offset, int len) throws IOException {
        return stream.read(buf, offset, len);
    }

}
