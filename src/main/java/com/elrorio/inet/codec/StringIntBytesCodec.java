/*
 * Encodes ConnectMessage as a string in CHARSET, then a big-endian int, then a byte array;
 * readFrom must consume the fields in exactly the order writeTo produces them.
 */
package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.ByteArraySerializer;
import com.elrorio.d.e.codec.IntegerSerializer;
import com.elrorio.d.e.codec.StringSerializer;
import com.elrorio.inet.transfer.protocol.message.ConnectMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StringIntBytesCodec extends BaseCodec {

    /**
     * Fixed to UTF-8 and used by both directions, so the string is encoded and decoded with the
     * same charset.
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
                    c = '?';
                    break;
                case 1:
                    c = '\u0015';
                    break;
                case 2:
                    c = '=';
                    break;
                case 3:
                    c = '\f';
                    break;
                default:
                    c = '5';
                    break;
            }

            t[i] = (char) (x ^ c);
        }
        CHARSET = "UTF-8";
    }

    public Message2 readFrom(final InputStream stream) throws IOException {
        // Java evaluates constructor arguments left to right, so the string, int and bytes are
        // read in wire order; swapping the arguments would change which bytes land in which field.
        return new ConnectMessage(StringSerializer.readWithCharset(CHARSET, stream), IntegerSerializer.readBigEndian(stream), ByteArraySerializer.readBytes(stream));
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        // The cast means any other Message2 type throws ClassCastException before anything is
        // written.
        ConnectMessage connectMessage = (ConnectMessage) message;
        StringSerializer.writeWithCharset(connectMessage.text, CHARSET, stream);
        IntegerSerializer.writeBigEndian(connectMessage.number, stream);
        ByteArraySerializer.writeBytes(connectMessage.bytes, stream);
    }
}
