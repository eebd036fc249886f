package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of the SFTP packets. Each subclass has a static
 * <tt>readFrom(InputStream, String)</tt> that reads what follows the type byte.
 */
public abstract class SftpPacket {

    protected final int type;
    private long id = 0L;

    protected SftpPacket(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * Writes the type byte and the request id; subclasses append their fields.
     */
    public void writeTo(OutputStream out, String encoding) throws IOException {
        ArgChecks.checkNotNull(out);
        SshByte.writeIntTo(type, out);
        SshUint32.writeLongTo(id, out);
    }
}
