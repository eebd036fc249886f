/*
 * Represents packet type 8, which carries only a file handle. readFrom parses a request id and
 * then the handle as an SSH string, and sets the id on the new packet. writeTo writes the handle
 * after the base class output. accept hands the packet to the dispatcher's onSshFxpFstat and
 * returns that method's result. The handle array is kept by reference.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFstat
    extends SftpPacket
    implements Dispatchable
{

    /**
     * The encoding is unused because the handle is raw bytes.
     */
    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        byte handle[] = SshString.readValue(in);
        SftpPacket p = new SshFxpFstat(handle);
        p.setId(id);
        return p;
    }

    /**
     * The handle goes through ArgChecks.checkNotNull and is then stored as given, without a copy.
     */
    public SshFxpFstat(byte handle[])
    {
        // Must stay equal to TYPE.
        super(8);
        ArgChecks.checkNotNull(handle);
        this.handle = handle;
    }

    public byte[] getHandle()
    {
        // Returns the stored array itself, so callers can change the packet's handle through it.
        return handle;
    }

    @Override
    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
    }

    public SftpPacket accept(PacketDispatcher d)
        throws IOException
    {
        // The dispatcher is checked before the call, so a null one never reaches onSshFxpFstat.
        ArgChecks.checkNotNull(d);
        return d.onSshFxpFstat(this);
    }

    @Override
    public String toString()
    {
        // The output starts with strings[1], then strings[0], then the handle bytes; no other
        // field appears.
        StringBuffer s = new StringBuffer(strings[1]);
        s.append(strings[0]);
        int i = 0;
        // While flowFlag is false, each byte is appended as a signed decimal, with one space
        // between bytes. For example, {7, -8} gives "7 -8". When the flag is true, the loop breaks
        // after the first byte.
        do
        {
            if(i >= handle.length)
                break;
            s.append(handle[i]);
            if(com.elrorio.inet.sftp.packets.SftpFileAttributes.flowFlag)
                break;
            if(!com.elrorio.inet.sftp.packets.SftpFileAttributes.flowFlag)
            {
                if(i < handle.length - 1)
                    s.append(' ');
                i++;
            }
        } while(!com.elrorio.inet.sftp.packets.SftpFileAttributes.flowFlag);
        return s.toString();
    }

    public static final int TYPE = 8;
    private final byte handle[];
    private static final String strings[];

    static
    {
        // decode the obfuscated string constants
        String values[] = new String[2];
        char firstSource[] = "".toCharArray();
        int firstLength = firstSource.length;
        char firstChars[] = firstSource;
        int firstIndex = 0;
        do
        {
            if(firstLength <= firstIndex)
                break;
            char firstChar = firstChars[firstIndex];
            // Each character is XORed with a key chosen by its index modulo 5; remainders 0 to 3
            // have their own cases and remainder 4 uses the default.
            switch(firstIndex % 5)
            {
            default:
                firstChar = (char)(firstChar ^ 0x1a);
                break;

            case 0: // '\0'
                firstChar = (char)(firstChar ^ 0x4c);
                break;

            case 1: // '\001'
                firstChar = (char)(firstChar ^ 0x54);
                break;

            case 2: // '\002'
                firstChar = (char)(firstChar ^ 0x53);
                break;

            case 3: // '\003'
                firstChar = (char)(firstChar ^ 0x27);
                break;
            }
            firstChars[firstIndex] = firstChar;
            firstIndex++;
        } while(true);
        String first = (new String(firstChars)).intern();
        values[0] = first;
        char secondSource[] = "".toCharArray();
        int secondLength = secondSource.length;
        char secondChars[] = secondSource;
        int secondIndex = 0;
        do
        {
            if(secondLength <= secondIndex)
                break;
            char secondChar = secondChars[secondIndex];
            switch(secondIndex % 5)
            {
            default:
                secondChar = (char)(secondChar ^ 0x1a);
                break;

            case 0: // '\0'
                secondChar = (char)(secondChar ^ 0x4c);
                break;

            case 1: // '\001'
                secondChar = (char)(secondChar ^ 0x54);
                break;

            case 2: // '\002'
                secondChar = (char)(secondChar ^ 0x53);
                break;

            case 3: // '\003'
                secondChar = (char)(secondChar ^ 0x27);
                break;
            }
            secondChars[secondIndex] = secondChar;
            secondIndex++;
        } while(true);
        String second = (new String(secondChars)).intern();
        values[1] = second;
        // values[0] and values[1] come from the two blocks above, which use identical keys.
        strings = values;
    }
}
