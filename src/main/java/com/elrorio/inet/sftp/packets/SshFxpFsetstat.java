/*
 * Represents packet type 10, which pairs a file handle with a set of attributes. readFrom parses a
 * request id, the handle as an SSH string and then the attributes through
 * SftpFileAttributes.readFrom. writeTo writes these back in the same order after the base class
 * output. accept passes the packet to the dispatcher's onSshFxpFsetstat and returns whatever
 * packet that produces. The handle and attributes are stored by reference, not copied.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpFsetstat
    extends SftpPacket
    implements Dispatchable
{

    /**
     * The id is set after construction because the public constructor takes no id. The encoding
     * matters only to the attribute parsing.
     */
    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        byte handle[] = SshString.readValue(in);
        SftpFileAttributes attrs = SftpFileAttributes.readFrom(in, encoding);
        SftpPacket packet = new SshFxpFsetstat(handle, attrs);
        packet.setId(id);
        return packet;
    }

    /**
     * Both arguments go through ArgChecks.checkNotNull before being stored. The handle array is
     * kept as given, so later changes made by the caller show up in this packet.
     */
    public SshFxpFsetstat(byte handle[], SftpFileAttributes attrs)
    {
        // Must stay equal to TYPE.
        super(10);
        ArgChecks.checkNotNull(handle);
        ArgChecks.checkNotNull(attrs);
        this.handle = handle;
        this.attrs = attrs;
    }

    public byte[] getHandle()
    {
        return handle;
    }

    public SftpFileAttributes getAttrs()
    {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        super.writeTo(out, encoding);
        SshString.writeValue(handle, out);
        // The attributes follow the handle on the wire; readFrom relies on this order to parse
        // them back.
        attrs.writeTo(out, encoding);
    }

    /**
     * The dispatcher chooses its handler by which method is called here, so this call is what
     * routes the packet to the type 10 handler.
     */
    public SftpPacket accept(PacketDispatcher dispatcher)
        throws IOException
    {
        ArgChecks.checkNotNull(dispatcher);
        return dispatcher.onSshFxpFsetstat(this);
    }

    @Override
    public String toString()
    {
        // The output is built as strings[2], then strings[0], then the handle bytes, then
        // strings[1] and the attributes' own toString.
        StringBuffer sb = new StringBuffer();
        sb.append(strings[2]);
        sb.append(strings[0]);
        int i = 0;
        // While flowFlag is false, each byte is appended as a signed decimal with single spaces
        // between bytes. For example, handle {5, -1, 16} gives "5 -1 16", and an empty handle
        // appends nothing.
        do
        {
            if(i >= handle.length)
                break;
            sb.append(handle[i]);
            // with the flag set, the output stops after the first handle byte
            if(SftpFileAttributes.flowFlag)
                return sb.toString();
            if(!SftpFileAttributes.flowFlag)
            {
                if(i < handle.length - 1)
                    sb.append(' ');
                i++;
            }
        } while(!SftpFileAttributes.flowFlag);
        // This line is reached only when flowFlag is false, because the loop returns early when
        // the flag is set.
        sb.append(strings[1]).append(attrs);
        return sb.toString();
    }

    public static final int TYPE = 10;
    private final byte handle[];
    private final SftpFileAttributes attrs;
    private static final String strings[];

    static
    {
        // decode the obfuscated string constants
        String values[] = new String[3];
        char firstSource[] = "".toCharArray();
        int firstLength = firstSource.length;
        char firstChars[] = firstSource;
        int firstIndex = 0;
        do
        {
            if(firstLength <= firstIndex)
                break;
            char firstChar = firstChars[firstIndex];
            // Each character is XORed with a key chosen by its index modulo 5. The second and
            // third blocks below repeat the same five keys.
            switch(firstIndex % 5)
            {
            default:
                firstChar = (char)(firstChar ^ 0x1a);
                break;

            case 0: // '\0'
                firstChar = (char)(firstChar ^ 0x52);
                break;

            case 1: // '\001'
                firstChar = (char)(firstChar ^ 8);
                break;

            case 2: // '\002'
                firstChar = (char)(firstChar ^ 0x61);
                break;

            case 3: // '\003'
                firstChar = (char)(firstChar ^ 0x18);
                break;
            }
            firstChars[firstIndex] = firstChar;
            firstIndex++;
        } while(true);
        // The interned result fills values[0]; the next two blocks fill values[1] and values[2] in
        // the same way.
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
                secondChar = (char)(secondChar ^ 0x52);
                break;

            case 1: // '\001'
                secondChar = (char)(secondChar ^ 8);
                break;

            case 2: // '\002'
                secondChar = (char)(secondChar ^ 0x61);
                break;

            case 3: // '\003'
                secondChar = (char)(secondChar ^ 0x18);
                break;
            }
            secondChars[secondIndex] = secondChar;
            secondIndex++;
        } while(true);
        String second = (new String(secondChars)).intern();
        values[1] = second;
        char thirdSource[] = "".toCharArray();
        int thirdLength = thirdSource.length;
        char thirdChars[] = thirdSource;
        int thirdIndex = 0;
        do
        {
            if(thirdLength <= thirdIndex)
                break;
            char thirdChar = thirdChars[thirdIndex];
            switch(thirdIndex % 5)
            {
            default:
                thirdChar = (char)(thirdChar ^ 0x1a);
                break;

            case 0: // '\0'
                thirdChar = (char)(thirdChar ^ 0x52);
                break;

            case 1: // '\001'
                thirdChar = (char)(thirdChar ^ 8);
                break;

            case 2: // '\002'
                thirdChar = (char)(thirdChar ^ 0x61);
                break;

            case 3: // '\003'
                thirdChar = (char)(thirdChar ^ 0x18);
                break;
            }
            thirdChars[thirdIndex] = thirdChar;
            thirdIndex++;
        } while(true);
        String third = (new String(thirdChars)).intern();
        values[2] = third;
        // The array is published only after all three entries are set.
        strings = values;
    }
}
