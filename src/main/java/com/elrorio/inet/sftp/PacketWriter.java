package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes SFTP packets (uint32 length, type byte, data) to a stream.
 */
public class PacketWriter {

    private final OutputStream out;

    public PacketWriter(OutputStream out) {
        ArgChecks.checkNotNull(out);
        this.out = out;
    }

    public synchronized void writePacket(SftpPacket packet, String charset) throws IOException {
        ArgChecks.checkNotNull(packet);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        packet.writeTo(payload, charset);
        SshUint32.writeIntTo(payload.size(), out);
        payload.writeTo(out);
        out.flush();
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
