/*
 * Serialises a ListItem field by field in a fixed order: a name string, a kind byte, two booleans,
 * then two big-endian longs, with readFrom mirroring writeTo. Unlike the message codecs, it
 * implements StreamCodec<ListItem> directly, and RecordMessageCodec reuses it. Reading also
 * touches shared static state: when BaseCodec.legacyFormat is non-zero, each record read flips
 * Message2.toggled.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.ListItem;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.inet.transfer.protocol.message.MessageKind;
import com.elrorio.stream.StreamCodec;
import com.elrorio.d.e.codec.BooleanSerializer;
import com.elrorio.d.e.codec.ByteSerializer;
import com.elrorio.d.e.codec.LongSerializer;
import com.elrorio.d.e.codec.StringSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordCodec implements StreamCodec<ListItem> {

    /**
     * Public, so other code can name the same charset; it governs the name field in both
     * directions.
     */
    public static final String key;

    static {
        // XOR-decoded at class load with a repeating five-value mask
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 96;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 116;
                    break;
                default:
                    mask = 114;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        key = "UTF-8";
    }

    public ListItem readFrom(InputStream in) throws IOException {
        // legacyFormat is copied once, before any reading, so the toggle decision uses the value
        // seen at the start of the call even if it changes while the record is read.
        int legacyFormat = BaseCodec.legacyFormat;
        String name = StringSerializer.readWithCharset(key, in);
        // The kind byte goes to MessageKind.fromCode as the signed value read, while writeTo sends
        // kind.ordinal(); both sides must map that byte to the same kind for the record to come
        // back as it went out.
        MessageKind kind = MessageKind.fromCode(ByteSerializer.readByte(in));
        boolean flag1 = BooleanSerializer.readBoolean(in);
        boolean flag2 = BooleanSerializer.readBoolean(in);
        long first = LongSerializer.readBigEndian(in);
        long second = LongSerializer.readBigEndian(in);
        ListItem item = new ListItem(name, kind, flag1, flag2, first, second);
        // The flip happens only after all six fields are read and the item is built, so an
        // IOException partway through leaves Message2.toggled unchanged. With a non-zero
        // legacyFormat, two records read in a row leave it where it started.
        if (legacyFormat != 0) Message2.toggled = !Message2.toggled;
        return item;
    }

    public void writeTo(ListItem item, OutputStream out) throws IOException {
        StringSerializer.writeWithCharset(item.name, key, out);
        // The ordinal is cast to byte, so ordinals above 127 go out as negative bytes.
        ByteSerializer.writeByte((byte) item.kind.ordinal(), out);
        BooleanSerializer.writeBoolean(item.flag1, out);
        BooleanSerializer.writeBoolean(item.flag2, out);
        LongSerializer.writeBigEndian(item.first, out);
        LongSerializer.writeBigEndian(item.second, out);
    }
}
