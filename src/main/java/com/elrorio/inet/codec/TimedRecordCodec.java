/*
 * Encodes a TimedMessage as text, a long time, a second long for timeValue and two booleans, with
 * readFrom taking them in the order writeTo puts them. The second long is written as
 * timeValue.toBaseUnits() and read back through TimeValue.ofMilliseconds.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.TimedMessage;
import com.elrorio.util.TimeValue;
import com.elrorio.d.e.codec.BooleanSerializer;
import com.elrorio.d.e.codec.LongSerializer;
import com.elrorio.d.e.codec.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TimedRecordCodec extends BaseCodec {

    private static final String keyword;

    static {
        // XOR-decoded at class load with a repeating five-value mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Index 2 gives remainder 2 and takes mask 102.
            switch (i % 5) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 98;
                    break;
                case 2:
                    mask = 102;
                    break;
                case 3:
                    mask = 22;
                    break;
                default:
                    mask = 60;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        keyword = "UTF-8";
    }

    public Message2 readFrom(InputStream in) throws IOException {
        String text = StringSerializer.readWithCharset(keyword, in);
        // time is moved as a raw long with no unit conversion, unlike the timeValue that follows.
        long time = LongSerializer.readBigEndian(in);
        // The long read here becomes a TimeValue through TimeValue.ofMilliseconds.
        TimeValue timeValue = TimeValue.ofMilliseconds(LongSerializer.readBigEndian(in));
        // flag1 and flag2 follow in that order; the reader calls them f0 and f1.
        boolean f0 = BooleanSerializer.readBoolean(in);
        boolean f1 = BooleanSerializer.readBoolean(in);
        return new TimedMessage(text, time, timeValue, f0, f1);
    }

    public void writeTo(Message2 message, OutputStream out) throws IOException {
        TimedMessage m = (TimedMessage) message;
        StringSerializer.writeWithCharset(m.text, keyword, out);
        LongSerializer.writeBigEndian(m.time, out);
        // timeValue goes out as the long from toBaseUnits(), placed between time and the first
        // flag to match the read order.
        LongSerializer.writeBigEndian(m.timeValue.toBaseUnits(), out);
        BooleanSerializer.writeBoolean(m.flag1, out);
        BooleanSerializer.writeBoolean(m.flag2, out);
    }
}
