/*
 * Output stream over a Connection's data channel belonging to a Connection2 transfer. Writes and
 * flush pass straight through, and close shuts the stream and the channel before completing the
 * transfer.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.IoUtils;
import java.io.IOException;
import java.io.OutputStream;

final class SessionOutputStream extends OutputStream {

    private final Connection2 connection;
    private final Connection channel;
    private final OutputStream stream;

    public SessionOutputStream(Connection2 connection, Connection channel) throws ListingException {
        this.connection = connection;
        this.channel = channel;
        this.stream = this.channel.getOutputStream();
    }

    public void close() throws IOException {
        IoUtils.closeQuietly(stream);
        channel.close();
        // A ListingException is rewrapped as an IOException that keeps the original as its cause,
        // so callers of close see the failure.
        try {
            connection.completeTransfer();
        } catch (ListingException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public void flush() throws IOException {
        stream.flush();
    }

    public void write(int b) throws IOException {
        stream.write(b);
    }

    public void write(byte[] buf) throws IOException {
        stream.write(buf);
    }

    public void write(byte[] buf, int offset, int len) throws IOException {
        stream.write(buf, offset, len);
    }

}
