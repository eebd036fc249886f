/*
 * Sends one piped input stream to a WebDAV path with a PUT on its own thread, so another thread
 * can keep writing the connected output side meanwhile. Any exception is stored in error instead
 * of being thrown, and the input stream is closed however the upload ends.
 */
package com.elrorio.filetransfer;

import com.elrorio.util.IoUtils;

import java.io.PipedInputStream;

class WebDavStreamUploadThread extends Thread {
    final PipedInputStream stream;
    final String remotePath;
    /**
     * Passed to putMethod as the content length of the upload.
     */
    final long length;
    final WebDavFileTransfer transfer;
    Exception error;

    WebDavStreamUploadThread(WebDavFileTransfer transfer, String remotePath, PipedInputStream stream, long length) {
        this.transfer = transfer;
        this.remotePath = remotePath;
        this.stream = stream;
        this.length = length;
    }

    @Override
    public void run() {
        try {
            WebDavFileTransfer.webDavClient(transfer).putMethod(remotePath, stream, length);
        } catch (Exception e) {
            error = e;
        } finally {
            // Closing the input side also makes a writer still writing to the pipe get an
            // IOException instead of blocking.
            IoUtils.closeQuietly(stream);
        }
    }
}
