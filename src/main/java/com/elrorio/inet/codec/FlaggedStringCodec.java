/*
 * Encodes a FlaggedStringMessage as a string followed by a boolean. writeTo puts m.text and then
 * m.flag, and readFrom reads them in that same order before building the message. Swapping the two
 * calls on one side alone would misalign every later read from the stream.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.FlaggedStringMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.d.e.codec.BooleanSerializer;
import com.elrorio.d.e.codec.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlaggedStringCodec extends BaseCodec {

    /**
     * Charset name for the text field, used in both directions.
     */
    private static final String keyword;

    static {
        // XOR-decoded at class load with a repeating five-value mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // With masks 36, 43, 116, 6 and 49 in turn, index 6 gives remainder 1 and takes mask
            // 43.
            switch (i % 5) {
                case 0:
                    mask = 36;
                    break;
                case 1:
                    mask = 43;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 6;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        keyword = "UTF-8";
    }

    public Message2 readFrom(InputStream in) throws IOException {
        String text = StringSerializer.readWithCharset(keyword, in);
        // The flag is read only after the whole string, matching the order in writeTo.
        boolean flag = BooleanSerializer.readBoolean(in);
        return new FlaggedStringMessage(text, flag);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        FlaggedStringMessage m = (FlaggedStringMessage) message;
        StringSerializer.writeWithCharset(m.text, keyword, out);
        BooleanSerializer.writeBoolean(m.flag, out);
    }
}
