/*
 * Exposes a data socket's input stream to readers and ties closing it to the end of the session's
 * transfer. Every read, skip, mark and reset call goes straight to the socket stream.
 */
package com.elrorio.inet.transfer2;

import com.elrorio.inet.transfer.ListingException;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

final class SocketInputStream extends InputStream {
	private final Socket socket;
	private final InputStream stream;
	private final Session owner;

	public SocketInputStream(Session owner, Socket socket) throws IOException {
		this.owner = owner;
		this.socket = socket;
		stream = socket.getInputStream();
	}

    @Override
    public int available() throws IOException {
	return stream.available();
    }

    @Override
	public void close() throws IOException {
		// Close order is the stream, then the socket, then completeTransfer on the owner. A
		// ListingException there is swallowed, so close does not report it.
		IoUtils.closeQuietly(stream);
		IoUtils.closeQuietly(socket);

		try {
			owner.completeTransfer();
		}
		catch(ListingException e) {
			// the stream is closed regardless
		}
	}

    @Override
    public void mark(int i) {
	// Mark and reset work only if the socket stream supports them, as markSupported reports.
	stream.mark(i);
    }

    @Override
    public boolean markSupported() {
	return stream.markSupported();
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
    public int read(byte[] buffer, int off, int len) throws IOException {
	return stream.read(buffer, off, len);
    }

    @Override
    public void reset() throws IOException {
	stream.reset();
    }

    @Override
    public long skip(long n) throws IOException {
	return stream.skip(n);
    }
}
