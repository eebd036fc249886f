package com.elrorio.inet.sftp;

import com.elrorio.inet.file.ExistsMode;
import com.elrorio.inet.file.OpenMode;
import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.util.ArgChecks;

/**
 * An open remote file read and written at any position, like <tt>java.io.RandomAccessFile</tt>.
 */
public class SftpRandomAccessFile {

    /**
     * The most data one request carries; every server takes packets of this size.
     */
    public static final int BLOCK_SIZE = 32768;

    protected final byte[] handle;
    protected final SftpClient client;
    protected SftpFile file;
    private long position;
    private boolean closed;

    public SftpRandomAccessFile(SftpFile file, OpenMode openMode, ExistsMode exists) throws SftpException {
        this(((SftpClient) file.getFileSystem()).open(file.getPath(), openMode, exists, new SftpFileAttributes()),
                (SftpClient) file.getFileSystem());
        this.file = file;
    }

    protected SftpRandomAccessFile(byte[] handle, SftpClient client) {
        ArgChecks.checkNotNull(handle);
        ArgChecks.checkNotNull(client);
        this.handle = handle;
        this.client = client;
    }

    public SftpFile getFile() {
        return file;
    }

    public long getFilePointer() {
        return position;
    }

    public void seek(long position) {
        ArgChecks.checkMinimum(position, 0L, "negative position");
        this.position = position;
    }

    public long length() throws SftpException {
        return client.fstat(handle).getSize();
    }

    /**
     * @return the next byte, or -1 at the end of the file
     */
    public int read() throws SftpException {
        byte[] b = new byte[1];
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
    }

    /**
     * Reads up to <tt>length</tt> bytes at the file pointer and moves it past them.
     * @return the number of bytes read, or -1 at the end of the file
     */
    public int read(byte[] buffer, int offset, int length) throws SftpException {
        ArgChecks.checkRange(buffer, offset, length);
        if (length == 0) {
            return 0;
        }
        byte[] data = client.read(handle, position, Math.min(length, BLOCK_SIZE));
        if (data == null) {
            return -1;
        }
        System.arraycopy(data, 0, buffer, offset, data.length);
        position += data.length;
        return data.length;
    }

    public void write(int b) throws SftpException {
        write(new byte[] {(byte) b}, 0, 1);
    }

    /**
     * Writes the bytes at the file pointer and moves it past them.
     */
    public void write(byte[] buffer, int offset, int length) throws SftpException {
        ArgChecks.checkRange(buffer, offset, length);
        while (length > 0) {
            int n = Math.min(length, BLOCK_SIZE);
            byte[] block = new byte[n];
            System.arraycopy(buffer, offset, block, 0, n);
            client.write(handle, position, block);
            position += n;
            offset += n;
            length -= n;
        }
    }

    public void close() throws SftpException {
        if (!closed) {
            closed = true;
            client.close(handle);
        }
    }
}
