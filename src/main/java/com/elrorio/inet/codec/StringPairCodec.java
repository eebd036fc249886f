/*
 * Encodes PayloadMessage as two strings in CHARSET, first then second, each through
 * StringSerializer.
 */
package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.StringSerializer;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.PayloadMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringPairCodec extends BaseCodec {

    /**
     * Fixed to UTF-8 for both writing and reading, so the two sides agree on the text encoding.
     */
    private static final String CHARSET;

    static {
        // XOR-decodes the constant with a five-character key
        char[] t = "".toCharArray();
        int l = t.length;
        for (int i = 0; i < l; i++) {
            int x = t[i];
            char c;

            switch (i % 5) {
                case 0:
                    c = 'g';
                    break;
                case 1:
                    c = 'X';
                    break;
                case 2:
                    c = '!';
                    break;
                case 3:
                    c = 'z';
                    break;
                default:
                    c = '[';
                    break;
            }

            t[i] = (char) (x ^ c);
        }
        CHARSET = "UTF-8";
    }

    public Message2 readFrom(final InputStream stream) throws IOException {
        // Arguments are evaluated left to right, so the first string read becomes first and the
        // next becomes second, matching writeTo.
        return new PayloadMessage(StringSerializer.readWithCharset(CHARSET, stream), StringSerializer.readWithCharset(CHARSET, stream));
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        PayloadMessage payloadMessage = (PayloadMessage) message;
        // first must be written before second; reversing these lines would swap the fields on the
        // reading side.
        StringSerializer.writeWithCharset(payloadMessage.first, CHARSET, stream);
        StringSerializer.writeWithCharset(payloadMessage.second, CHARSET, stream);
    }
}
