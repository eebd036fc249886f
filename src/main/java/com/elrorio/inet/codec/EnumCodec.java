package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.StringSerializer;
import com.elrorio.inet.transfer.protocol.message.ByteMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.MessageFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EnumCodec extends BaseCodec {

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
                    c = 'T';
                    break;
                case 1:
                    c = 'k';
                    break;
                case 2:
                    c = 'l';
                    break;
                case 3:
                    c = '\u000e';
                    break;
                default:
                    c = '\u0011';
                    break;
            }

            t[i] = (char) (x ^ c);
        }
        CHARSET = "UTF-8";
    }

    public Message2 readFrom(final InputStream stream) throws IOException {
        return new ByteMessage(MessageFactory.forName(StringSerializer.readWithCharset(CHARSET, stream)));
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        StringSerializer.writeWithCharset(((ByteMessage) message).kind.name(), CHARSET, stream);
    }
}
