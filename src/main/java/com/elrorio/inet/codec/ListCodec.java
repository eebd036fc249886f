/*
 * Encodes ListMessage as a big-endian item count followed by each ListItem in list order, each
 * written and read by one shared RecordCodec; readItems and writeItems walk the items and check
 * legacyFormat after each one.
 */
package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.IntegerSerializer;
import com.elrorio.inet.transfer.protocol.message.ListItem;
import com.elrorio.inet.transfer.protocol.message.ListMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.util.CollectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ListCodec extends BaseCodec {

    private final RecordCodec itemCodec = new RecordCodec();

    public Message2 readFrom(final InputStream stream) throws IOException {
        List<ListItem> items = readItems(stream, IntegerSerializer.readBigEndian(stream));
        return new ListMessage(items);
    }

    public void writeTo(final Message2 message, final OutputStream stream) throws IOException {
        ListMessage listMessage = (ListMessage) message;
        // size() is written before the items so readFrom knows how many to expect.
        IntegerSerializer.writeBigEndian(listMessage.items.size(), stream);
        writeItems(listMessage.items, stream);
    }

    private List<ListItem> readItems(final InputStream stream, int count) throws IOException {
        // legacyFormat is copied once so the whole loop sees a single value.
        int legacy = legacyFormat;
        List<ListItem> items = CollectionUtils.newLinkedList();
        // count-- > 0 runs exactly count times, so a count of 0 or below yields an empty list.
        while (count-- > 0) {
            ListItem item = itemCodec.readFrom(stream);
            if (legacy != 0) {
                break;
            }
            items.add(item);
            if (legacy != 0) {
                break;
            }
        }
        return items;
    }

    private void writeItems(final List<ListItem> items, final OutputStream stream) throws IOException {
        int legacy = legacyFormat;
        for (ListItem item : items) {
            itemCodec.writeTo(item, stream);
            if (legacy != 0) {
                break;
            }
        }
    }
}
