/*
 * Represents packet type 14, which pairs a path with a set of attributes. readFrom parses a
 * request id, the path decoded with the given encoding, and then the attributes through
 * SftpFileAttributes.readFrom. writeTo writes the path and attributes back in that order after the
 * base class output. accept routes the packet to onSshFxpMkdir and returns that method's result.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.util.ArgChecks;
import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpMkdir
    extends SftpPacket
    implements Dispatchable
{

    public static SftpPacket readFrom(InputStream in, String encoding)
        throws IOException
    {
        long id = SshUint32.readLongFrom(in);
        // Java evaluates arguments left to right, so the path is read from the stream before the
        // attributes, matching the wire order.
        SftpPacket p = new SshFxpMkdir(SshString.readValue(in, encoding), 
                SftpFileAttributes.readFrom(in, encoding));
        p.setId(id);
        return p;
    }

    /**
     * Both arguments go through ArgChecks.checkNotNull. The attributes object is stored by
     * reference, so changes made to it later show up in writeTo and toString.
     */
    public SshFxpMkdir(String path, SftpFileAttributes attrs)
    {
        // Must stay equal to TYPE.
        super(14);
        ArgChecks.checkNotNull((Object) path);
        ArgChecks.checkNotNull(attrs);
        this.path = path;
        this.attrs = attrs;
    }

    public String getPath()
    {
        return path;
    }

    public SftpFileAttributes getAttrs()
    {
        return attrs;
    }

    @Override
    public void writeTo(OutputStream out, String encoding)
        throws IOException
    {
        // The path precedes the attributes on the wire, as readFrom expects.
        super.writeTo(out, encoding);
        SshString.writeValue(path, encoding, out);
        attrs.writeTo(out, encoding);
    }

    public SftpPacket accept(PacketDispatcher dispatcher)
        throws IOException
    {
        // The dispatcher is checked first, so a null one never reaches onSshFxpMkdir.
        ArgChecks.checkNotNull(dispatcher);
        return dispatcher.onSshFxpMkdir(this);
    }

    @Override
    public String toString()
    {
        // The output is strings[1], then strings[0] and the path, then strings[2] and the
        // attributes' own toString. The array indices do not follow output order.
        StringBuffer s = new StringBuffer();
        s.append(strings[1]);
        s.append(strings[0]).append(path);
        s.append(strings[2]).append(attrs);
        return s.toString();
    }

    public static final int TYPE = 14;
    private final String path;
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
            // Each character is XORed with a key chosen by its index modulo 5, and the default
            // branch covers remainder 4. The two blocks below use the same keys.
            switch(firstIndex % 5)
            {
            default:
                firstChar = (char)(firstChar ^ 0x17);
                break;

            case 0: // '\0'
                firstChar = (char)(firstChar ^ 0x52);
                break;

            case 1: // '\001'
                firstChar = (char)(firstChar ^ 0x7b);
                break;

            case 2: // '\002'
                firstChar = (char)(firstChar ^ 0x37);
                break;

            case 3: // '\003'
                firstChar = (char)(firstChar ^ 0x1b);
                break;
            }
            firstChars[firstIndex] = firstChar;
            firstIndex++;
        } while(true);
        // The interned result fills values[0]; the next blocks fill values[1] and values[2] in the
        // same way.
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
                secondChar = (char)(secondChar ^ 0x17);
                break;

            case 0: // '\0'
                secondChar = (char)(secondChar ^ 0x52);
                break;

            case 1: // '\001'
                secondChar = (char)(secondChar ^ 0x7b);
                break;

            case 2: // '\002'
                secondChar = (char)(secondChar ^ 0x37);
                break;

            case 3: // '\003'
                secondChar = (char)(secondChar ^ 0x1b);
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
                thirdChar = (char)(thirdChar ^ 0x17);
                break;

            case 0: // '\0'
                thirdChar = (char)(thirdChar ^ 0x52);
                break;

            case 1: // '\001'
                thirdChar = (char)(thirdChar ^ 0x7b);
                break;

            case 2: // '\002'
                thirdChar = (char)(thirdChar ^ 0x37);
                break;

            case 3: // '\003'
                thirdChar = (char)(thirdChar ^ 0x1b);
                break;
            }
            thirdChars[thirdIndex] = thirdChar;
            thirdIndex++;
        } while(true);
        String third = (new String(thirdChars)).intern();
        values[2] = third;
        // The array is published only after all three entries are filled.
        strings = values;
    }
}
