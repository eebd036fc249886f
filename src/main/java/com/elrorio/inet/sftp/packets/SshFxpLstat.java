/*
 * Represents packet type 7, which carries a path string. readFrom parses a request id, then reads
 * the path as an SSH string decoded with the given encoding. writeTo encodes the path back with
 * the same encoding after the base class output. accept routes the packet to onSshFxpLstat. Both
 * ends must agree on the encoding for the path to round-trip.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpLstat
    extends SftpPacket
    implements Dispatchable
{

    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        // Unlike the handle-based packets, the path is read as text, so the encoding argument is
        // used here.
        SftpPacket p = new SshFxpLstat(SshString.readValue(in, encoding));
        p.setId(id);
        return p;
    }

    public SshFxpLstat(String path)
    {
        super(7);
        // The cast to Object selects the Object overload of checkNotNull for the String argument.
        ArgChecks.checkNotNull((Object) path);
        this.path = path;
    }

    public String getPath()
    {
        return path;
    }

    @Override
    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        super.writeTo(out, encoding);
        // The path is written with the caller's encoding; a different encoding here than when it
        // was read can change the bytes sent.
        SshString.writeValue(path, encoding, out);
    }

    public SftpPacket accept(PacketDispatcher d)
        throws IOException
    {
        ArgChecks.checkNotNull(d);
        return d.onSshFxpLstat(this);
    }

    @Override
    public String toString()
    {
        // The path is appended as is, after the fixed text.
        return text + path;
    }

    public static final int TYPE = 7;
    private final String path;
    private static final String text;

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
                c = (char)(c ^ 0x59);
                break;

            case 0: // '\0'
                c = (char)(c ^ 0x57);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x2e);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x47);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x1b);
                break;
            }
            chars[index] = c;
            index++;
        } while(true);
        String s = (new String(chars)).intern();
        text = s;
    }
}
