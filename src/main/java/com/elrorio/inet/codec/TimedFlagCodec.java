package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.BooleanSerializer;
import com.elrorio.d.e.codec.LongSerializer;
import com.elrorio.d.e.codec.StringSerializer;
import com.elrorio.inet.transfer.protocol.message.ChecksumMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimedFlagCodec extends BaseCodec {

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
                    c = 'k';
                    break;
                case 1:
                    c = 'x';
                    break;
                case 2:
                    c = '\u000b';
                    break;
                case 3:
                    c = 'P';
                    break;
                default:
                    c = 'b';
                    break;
            }

            t[i] = (char) (x ^ c);
        }
        CHARSET = "UTF-8";
    }

    public Message2 readFrom(final InputStream stream) throws IOException {
        return new ChecksumMessage(StringSerializer.readWithCharset(CHARSET, stream), LongSerializer.readBigEndian(stream), BooleanSerializer.readBoolean(stream));
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        ChecksumMessage timedFlagMessage = (ChecksumMessage) message;
        StringSerializer.writeWithCharset(timedFlagMessage.text, CHARSET, stream);
        LongSerializer.writeBigEndian(timedFlagMessage.time, stream);
        BooleanSerializer.writeBoolean(timedFlagMessage.flag, stream);
    }
}
