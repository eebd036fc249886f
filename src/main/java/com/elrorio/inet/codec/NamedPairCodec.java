/*
 * Writes a NamedPairMessage as two strings, name first and value second, under one charset, and
 * reads them back in the same order. Both fields are plain strings, so only the order of the calls
 * tells them apart; switching it on one side would swap name and value without any error.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.NamedPairMessage;
import com.elrorio.d.e.codec.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class NamedPairCodec extends BaseCodec {

    /**
     * Charset name shared by both string fields in both directions.
     */
    private static final String keyword;

    static {
        // XOR-decoded at class load with a repeating five-value mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index 3 takes mask 14 and index 4 the default 104; the cycle then restarts at index
            // 5 with 84.
            switch (i % 5) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 65;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 14;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        keyword = "UTF-8";
    }

    public Message2 readFrom(InputStream in) throws IOException {
        String name = StringSerializer.readWithCharset(keyword, in);
        String value = StringSerializer.readWithCharset(keyword, in);
        return new NamedPairMessage(name, value);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        NamedPairMessage m = (NamedPairMessage) message;
        StringSerializer.writeWithCharset(m.name, keyword, out);
        StringSerializer.writeWithCharset(m.value, keyword, out);
    }
}
