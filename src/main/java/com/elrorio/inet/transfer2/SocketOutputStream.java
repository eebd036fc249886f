/*
 * Writes a transfer's data to a socket. On close, it releases the stream and socket before telling
 * the owning Session the transfer is complete. Writes and flush pass straight to the socket
 * stream.
 */
package com.elrorio.inet.transfer2;

import com.elrorio.inet.transfer.ListingException;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

final class SocketOutputStream extends OutputStream {
	private final Socket socket;
	private final OutputStream stream;
	private final Session owner;

	public SocketOutputStream(Session owner, Socket socket) throws IOException {
		this.owner = owner;
		this.socket = socket;
		stream = socket.getOutputStream();
	}

    @Override
    public void close() throws IOException {
		// The socket is closed after its stream. A ListingException from completeTransfer is
		// swallowed, so close does not report it.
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
    public void flush() throws IOException {
	stream.flush();
    }

    @Override
    public void write(int i) throws IOException {
	stream.write(i);
    }

    @Override
    public void write(byte[] buffer) throws IOException {
	stream.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int off, int len) throws IOException {
	stream.write(buffer, off, len);
    }
}
