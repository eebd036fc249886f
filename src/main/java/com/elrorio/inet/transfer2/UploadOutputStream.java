/*
 * Sends data to a remote destination through a Session. The constructor may connect the session,
 * then opens its output stream with the append offset and unique flag. Writes pass straight
 * through, and close finishes the transfer and may disconnect.
 */
package com.elrorio.inet.transfer2;

import com.elrorio.inet.transfer.ListingException;
import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.OutputStream;

public class UploadOutputStream extends OutputStream {
    private OutputStream stream;
    private Session owner;
    private boolean closeOwner;

    public UploadOutputStream(
	    Session owner,
	    boolean startsConnection,
	    boolean closeOwner,
	    String destination,
	    long append,
	    boolean unique
    ) throws ListingException, IOException
    {
	this.owner = owner;
	this.closeOwner = closeOwner;
	// Without startsConnection, the session is used in whatever state the caller left it.
	if (startsConnection) {
	    this.owner.connect();
	}
	stream = owner.getOutputStream(destination, append, unique);
    }

    @Override
    public void close() throws IOException {
	IoUtils.closeQuietly(stream);

	// A ListingException from completeTransfer is dropped so that disconnect still runs when
	// closeOwner is true.
	try {
	    owner.completeTransfer();
	}
	catch (ListingException e) {
	    // the stream is closed regardless
	}

	if (closeOwner) {
	    owner.disconnect();
	}
    }

    @Override
    public void flush() throws IOException {
	stream.flush();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
	stream.write(buffer);
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
	stream.write(buffer, offset, length);
    }

    @Override
    public void write(int singleByte) throws IOException {
	stream.write(singleByte);
    }
}
