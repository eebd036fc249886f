/*
 * An OutputStream that forwards every write and flush to a stream that a ClientSession opens for a
 * named file at an offset. It can start a transfer on the session before opening the stream and
 * end it on close. close always closes the inner stream quietly, and calls endTransfer only when
 * cleanTransfer was true.
 */
package com.elrorio.inet.transfer;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

public class TransferOutputStream extends OutputStream {

    private ClientSession connection;
    private boolean releaseOnClose;
    private OutputStream target;

    /**
     * beginTransfer, when requested, runs before openOutputStream. If either call throws, the
     * constructor fails and nothing is closed or ended. The filename, offset and resume values
     * reach openOutputStream unchanged.
     */
    public TransferOutputStream(ClientSession connection, boolean performWhenConnected, boolean cleanTransfer, String filename, long offset, boolean resume) throws ListingException, IOException {
        this.connection = connection;
        this.releaseOnClose = cleanTransfer;
        if (performWhenConnected) {
            this.connection.beginTransfer();
        }
        target = connection.openOutputStream(filename, offset, resume);
    }

    @Override
    public void close() {
        // Errors while closing are swallowed, so close never throws. Each call with releaseOnClose
        // set calls endTransfer again.
        IoUtils.closeQuietly(target);
        if (!releaseOnClose) {
            return;
        } else {
            connection.endTransfer();
            return;
        }
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void write(byte data[]) throws IOException {
        // Overridden so the whole array reaches the target in one call, rather than going through
        // OutputStream's default path.
        target.write(data);
    }

    @Override
    public void write(byte data[], int offset, int length) throws IOException {
        target.write(data, offset, length);
    }

    @Override
    public void write(int value) throws IOException {
        target.write(value);
    }
}
