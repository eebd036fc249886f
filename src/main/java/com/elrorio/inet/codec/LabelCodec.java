/*
 * Carries a LabelMessage as one string. writeTo writes m.label with StringSerializer under the
 * charset held in keyword, and readFrom reads it back under the same name. Both methods rely on
 * keyword, which the static block sets once, before any instance can exist.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.LabelMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.d.e.codec.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LabelCodec extends BaseCodec {

    private static final String keyword;

    static {
        // XOR-decoded at class load with a repeating five-value mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index 9 gives remainder 4 and falls to the default mask 98.
            switch (i % 5) {
                case 0:
                    mask = 78;
                    break;
                case 1:
                    mask = 127;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 83;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        keyword = "UTF-8";
    }

    public Message2 readFrom(InputStream in) throws IOException {
        String label = StringSerializer.readWithCharset(keyword, in);
        return new LabelMessage(label);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        // Casting first means a message of the wrong type fails before anything is written to out.
        LabelMessage m = (LabelMessage) message;
        StringSerializer.writeWithCharset(m.label, keyword, out);
    }
}
