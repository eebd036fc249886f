package com.elrorio.inet.sftp;

import com.elrorio.inet.ssh.types.SshUint32;
import com.elrorio.util.ArgChecks;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads SFTP packets (uint32 length, type byte, data) from a stream and builds them
 * through the static <tt>readFrom(InputStream, String)</tt> of the class registered for the type.
 */
public class PacketReader {

    private static final int MAX_PACKET_LENGTH = 16 * 1024 * 1024;

    private final DataInputStream in;
    private final Map packetClasses = Collections.synchronizedMap(new HashMap());

    public PacketReader(InputStream in) {
        ArgChecks.checkNotNull(in);
        this.in = new DataInputStream(in);
    }

    public void registerPacket(int type, Class packetClass) {
        ArgChecks.checkNotNull(packetClass);
        packetClasses.put(Integer.valueOf(type), packetClass);
    }

    public void unregisterPacket(int type) {
        packetClasses.remove(Integer.valueOf(type));
    }

    public boolean knowsPacket(int type) {
        return packetClasses.containsKey(Integer.valueOf(type));
    }

    public SftpPacket readPacket(String charset) throws IOException {
        long length = SshUint32.readLongFrom(in);
        if (length < 1 || length > MAX_PACKET_LENGTH) {
            throw new SftpException("bad packet length " + length);
        }
        byte[] payload = new byte[(int) length];
        in.readFully(payload);
        int type = payload[0] & 0xff;
        Class packetClass = (Class) packetClasses.get(Integer.valueOf(type));
        if (packetClass == null) {
            throw new SftpException("unknown packet type " + type);
        }
        try {
            Method m = packetClass.getMethod("readFrom", new Class[] {InputStream.class, String.class});
            return (SftpPacket) m.invoke(null, new Object[] {new ByteArrayInputStream(payload, 1, payload.length - 1), charset});
        } catch (InvocationTargetException e) {
            throw SftpException.wrap(e.getTargetException());
        } catch (Exception e) {
            throw SftpException.wrap(e);
        }
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            // closing anyway
        }
    }
}
