/*
 * Carries a PairMessage as two strings, first and then second, each written and read by
 * StringSerializer under the one charset in keyword. readFrom must read in the same order that
 * writeTo writes, since nothing in the bytes marks which string is which.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.PairMessage;
import com.elrorio.d.e.codec.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TwoStringCodec extends BaseCodec {

    /**
     * Charset name used for both strings in both directions.
     */
    private static final String keyword;

    static {
        // XOR-decoded at class load with a repeating five-value mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Masks run 90, 51, 5, 55 and 22; index 8 gives remainder 3 and takes mask 55.
            switch (i % 5) {
                case 0:
                    mask = 90;
                    break;
                case 1:
                    mask = 51;
                    break;
                case 2:
                    mask = 5;
                    break;
                case 3:
                    mask = 55;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        keyword = "UTF-8";
    }

    public Message2 readFrom(InputStream in) throws IOException {
        String first = StringSerializer.readWithCharset(keyword, in);
        String second = StringSerializer.readWithCharset(keyword, in);
        return new PairMessage(first, second);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        PairMessage m = (PairMessage) message;
        StringSerializer.writeWithCharset(m.first, keyword, out);
        StringSerializer.writeWithCharset(m.second, keyword, out);
    }
}
