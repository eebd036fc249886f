/*
 * Reads a remote file through a Session. The constructor may connect the session, then opens its
 * stream at the skip offset. Reads pass straight through, and close ends the transfer and may
 * disconnect.
 */
package com.elrorio.inet.transfer2;

import com.elrorio.inet.transfer.ListingException;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;

public class DownloadInputStream extends InputStream {
    private InputStream stream;
    private Session owner;
    private boolean ownsConnection;

    public DownloadInputStream(
	    Session owner,
	    boolean startsConnection,
	    boolean ownsConnection,
	    String source,
	    long skip
    ) throws IOException, ListingException
    {
	this.owner = owner;
	// Without startsConnection, the session is used in whatever state the caller left it, and
	// getInputStream is asked directly.
	if (startsConnection) {
	    this.owner.connect();
	}
	stream = owner.getInputStream(source, skip);
	this.ownsConnection = ownsConnection;
    }

    @Override
    public int read() throws IOException {
	return stream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
	return stream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
	return stream.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
	IoUtils.closeQuietly(stream);

	// A ListingException from completeTransfer is dropped so that the disconnect below still runs
	// when ownsConnection is true.
	try {
	    owner.completeTransfer();
	}
	catch (ListingException e) {
	    // the stream is closed regardless
	}

	if (ownsConnection) {
	    owner.disconnect();
	}
    }

    @Override
    public synchronized int available() throws IOException {
	return stream.available();
    }

    @Override
    public synchronized long skip(long offset) throws IOException {
	return stream.skip(offset);
    }
}
