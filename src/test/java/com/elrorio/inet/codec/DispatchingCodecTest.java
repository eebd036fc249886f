package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.*;
import com.elrorio.util.TimeValue;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DispatchingCodecTest {

    private static final ListItem ITEM = new ListItem("dir/ä.txt", MessageKind.DIRECTORY, true, false, 1234L, 99L);

    private static List<Message2> samples(boolean extended) {
        List<Message2> list = new java.util.ArrayList<>(Arrays.asList(
                new CounterMessage(7), new IntPairMessage(1, 2), new HeaderMessage(),
                new ByteMessage(MessageFactory.LIST), new CancelMessage(), new NullMessage(), new EmptyMessage(),
                new PairMessage("a", "b"), new LabelMessage("label"), new RecordMessage(ITEM), new TextMessage("text"),
                new ByteArrayMessage(new byte[]{1, 2, 3}), new CodeMessage("code"), new ListMessage(List.of(ITEM, ITEM)),
                new NamedStringMessage("named"), new PayloadMessage("p", "q"), new StringMessage("s"),
                new FlaggedStringMessage("f", true), new NamedPairMessage("n", "v"), new ToggleMessage(true),
                new TimedMessage("/remote/file", 42L, TimeValue.ofMilliseconds(8), true, false),
                new IndexMessage(3), new ChecksumMessage("sum", 5L, true), new IdMessage(9),
                new ConnectMessage("host", 21, new byte[]{9, 8}), new BytesMessage(new byte[300]), new MarkerMessage()));
        if (extended) {
            list.addAll(List.of(new OffsetMessage(11), new ErrorMessage(4, ErrorCode.NOT_FOUND), new IntMessage(-1)));
        }
        return list;
    }

    private static byte[] encode(DispatchingCodec codec, Message2 message) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        codec.writeTo(message, out);
        return out.toByteArray();
    }

    @Test
    void everyMessageRoundTripsThroughBothRegistries() throws IOException {
        for (boolean extended : new boolean[]{false, true}) {
            DispatchingCodec codec = extended ? ExtendedMessageRegistry.apply(new DispatchingCodec())
                    : MessageRegistry.apply(new DispatchingCodec());
            List<Message2> messages = samples(extended);
            assertEquals(extended ? 30 : 27, messages.size());
            for (Message2 message : messages) {
                byte[] bytes = encode(codec, message);
                Message2 decoded = codec.readFrom(new ByteArrayInputStream(bytes));
                assertSame(message.getClass(), decoded.getClass(), message.getClass().getSimpleName());
                assertArrayEquals(bytes, encode(codec, decoded), message.getClass().getSimpleName());
            }
        }
    }

    @Test
    void frameIsLengthThenTypeCodeThenBody() throws IOException {
        DispatchingCodec codec = ExtendedMessageRegistry.apply(new DispatchingCodec());
        assertArrayEquals(new byte[]{0, 0, 0, 6, 10, 0, 3, 'a', 'b', 'c'}, encode(codec, new TextMessage("abc")));
        assertArrayEquals(new byte[]{0, 0, 0, 2, 3, 2}, encode(codec, new ByteMessage(MessageFactory.LIST)));

        TextMessage text = (TextMessage) codec.readFrom(new ByteArrayInputStream(encode(codec, new TextMessage("ü"))));
        assertEquals("ü", text.text);
        ListMessage list = (ListMessage) codec.readFrom(new ByteArrayInputStream(encode(codec, new ListMessage(List.of(ITEM)))));
        ListItem item = list.items.get(0);
        assertEquals(ITEM.name, item.name);
        assertEquals(MessageKind.DIRECTORY, item.kind);
        assertEquals(1234L, item.first);

        // a body that does not parse, and an unknown type code, come back as the raw frame
        Message2 broken = codec.readFrom(new ByteArrayInputStream(new byte[]{0, 0, 0, 2, 10, 0}));
        assertEquals(10, ((FallbackMessage) broken).typeCode);
        Message2 unknown = codec.readFrom(new ByteArrayInputStream(new byte[]{0, 0, 0, 1, 99}));
        assertEquals(99, ((FallbackMessage) unknown).typeCode);
    }
}
