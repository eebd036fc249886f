/*
 * Holds a block of raw bytes as packet type 103. readFrom parses a request id and an SSH string
 * from the stream and builds the packet through the private constructor, which copies the bytes
 * and then sets the id. writeTo emits the base class output followed by the bytes as one SSH
 * string. Because the bytes are copied on construction, the caller may reuse its array afterwards.
 */
package com.elrorio.inet.sftp.packets;

import com.elrorio.inet.sftp.SftpPacket;
import com.elrorio.inet.ssh.types.SshString;
import com.elrorio.inet.ssh.types.SshUint32;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpData extends SftpPacket {

    /**
     * Fields are read in wire order: the id as an unsigned 32-bit value widened to long, so ids
     * above 2^31-1 stay positive, then the payload. The encoding is unused because the payload is
     * raw bytes.
     */
    public static SftpPacket readFrom(InputStream in, String encoding)
            throws IOException {
        long id = SshUint32.readLongFrom(in);
        byte[] data = SshString.readValue(in);
        return new SshFxpData(id, data);
    }

    public SshFxpData(byte[] data) {
        // A null array throws NullPointerException here from data.length.
        this(data, 0, data.length);
    }

    /**
     * Copies length bytes starting at offset; for example, offset 2 and length 4 take source bytes
     * 2 to 5. An offset or length outside the source makes arraycopy throw
     * IndexOutOfBoundsException, and a negative length fails earlier with
     * NegativeArraySizeException.
     */
    public SshFxpData(byte[] data, int offset, int length) {
        // Must stay equal to TYPE below.
        super(103);
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, this.data.length);
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter what writeTo later
     * sends.
     */
    public byte[] getData() {
        return data;
    }

    @Override
    public void writeTo(OutputStream out, String encoding)
            throws IOException {
        super.writeTo(out, encoding);
        SshString.writeValue(data, out);
    }

    @Override
    public String toString() {
        // The text is fixed when the class loads and includes neither the id nor the payload.
        return text;
    }

    private SshFxpData(long id, byte[] data) {
        this(data);
        setId(id);
    }

    public static final int TYPE = 103;
    private final byte data[];
    private static final String text;

    static {
        // decode the obfuscated string constant
        char source[] = "".toCharArray();
        int length = source.length;
        char chars[] = source;
        int index = 0;
        do {
            if(length <= index)
                break;
            char c = chars[index];
            // Each character is XORed with a key chosen by its index modulo 5; remainders 0 to 3
            // have their own cases and remainder 4 falls to the default.
            switch(index % 5) {
            default:
                c = (char)(c ^ 0x54);
                break;

            case 0: // '\0'
                c = (char)(c ^ 0x16);
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x43);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x3a);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x54);
                break;
            }
            chars[index] = c;
            index++;
        } while(true);
        String s = (new String(chars)).intern();
        text = s;
    }
}
