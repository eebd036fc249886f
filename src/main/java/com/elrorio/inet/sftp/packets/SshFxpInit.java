/*
 * Represents packet type 1, which carries only a protocol version number. readFrom reads the
 * version as a uint32 and writeTo writes it back. Unlike the other packets here, neither method
 * handles a request id. accept routes the packet to onSshFxpInit.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshByte;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpInit
    extends SftpPacket
    implements Dispatchable
{
    /**
     * No id is read; the version is the only field after the type.
     */
    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        int version = SshUint32.readIntFrom(in);
        return new SshFxpInit(version);
    }

    public SshFxpInit(int version)
    {
        // Must stay equal to TYPE.
        super(1);
        this.version = version;
    }

    public int getVersion()
    {
        return version;
    }

    /**
     * super.writeTo is not called. Only the inherited type as a single byte and the version as a
     * uint32 are written, so any id set on this packet is not sent.
     */
    @Override
    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        ArgChecks.checkNotNull(out);
        SshByte.writeIntTo(type, out);
        SshUint32.writeIntTo(version, out);
    }

    public SftpPacket accept(PacketDispatcher d)
        throws IOException
    {
        ArgChecks.checkNotNull(d);
        return d.onSshFxpInit(this);
    }

    @Override
    public String toString()
    {
        // The version is appended in decimal after the fixed text.
        return text + version;
    }

    public static final int TYPE = 1;
    private static final String text;
    private final int version;

    static
    {
        // decode the obfuscated string constant
        char source[] = "".toCharArray();
        int length = source.length;
        char chars[] = source;
        int index = 0;
        do
        {
            if(length <= index)
                break;
            char c = chars[index];
            // Each character is XORed with a key chosen by its index modulo 5, and the default
            // branch handles remainder 4.
            switch(index % 5)
            {
            default:
                c = (char)(c ^ 0x4d);
                break;

            case 0: // '\0'
                c = (char)(c ^ 0x6c);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x2d);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x7b);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x27);
                break;
            }
            chars[index] = c;
            index++;
        } while(true);
        String s = (new String(chars)).intern();
        text = s;
    }
}
