/*
 * Moves a TextMessage as a single string, read and written by StringSerializer under the charset
 * in keyword. The write side casts first, so a message of another type fails with
 * ClassCastException before any byte reaches out.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.TextMessage;
import com.elrorio.d.e.codec.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TextCodec extends BaseCodec {

    /**
     * Set once during class initialisation and read by both methods.
     */
    private static final String keyword;

    static {
        // XOR-decoded at class load with a repeating five-value mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index 0 and index 5 both take mask 123, and index 1 and index 6 both take 48.
            switch (i % 5) {
                case 0:
                    mask = 123;
                    break;
                case 1:
                    mask = 48;
                    break;
                case 2:
                    mask = 89;
                    break;
                case 3:
                    mask = 20;
                    break;
                default:
                    mask = 12;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        keyword = "UTF-8";
    }

    public Message2 readFrom(InputStream in) throws IOException {
        String text = StringSerializer.readWithCharset(keyword, in);
        return new TextMessage(text);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        TextMessage m = (TextMessage) message;
        StringSerializer.writeWithCharset(m.text, keyword, out);
    }
}
