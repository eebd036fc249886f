/*
 * Holds a fixed table that binds each id from 0 to 29 to one message class and one codec instance,
 * and apply hands that whole table to a DispatchingCodec through register and returns what
 * register returns. For ids 0 to 26 the table matches MessageRegistry's except at id 3, where
 * ByteMessage uses ByteMessageCodec rather than EnumCodec. It adds ids 27 to 29 for OffsetMessage,
 * ErrorMessage and IntMessage. The codec objects are built once, when the class is initialised,
 * not on each call to apply.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.ByteArrayMessage;
import com.elrorio.inet.transfer.protocol.message.ByteMessage;
import com.elrorio.inet.transfer.protocol.message.BytesMessage;
import com.elrorio.inet.transfer.protocol.message.CancelMessage;
import com.elrorio.inet.transfer.protocol.message.ChecksumMessage;
import com.elrorio.inet.transfer.protocol.message.CodeMessage;
import com.elrorio.inet.transfer.protocol.message.ConnectMessage;
import com.elrorio.inet.transfer.protocol.message.CounterMessage;
import com.elrorio.inet.transfer.protocol.message.EmptyMessage;
import com.elrorio.inet.transfer.protocol.message.ErrorMessage;
import com.elrorio.inet.transfer.protocol.message.FlaggedStringMessage;
import com.elrorio.inet.transfer.protocol.message.HeaderMessage;
import com.elrorio.inet.transfer.protocol.message.IdMessage;
import com.elrorio.inet.transfer.protocol.message.IndexMessage;
import com.elrorio.inet.transfer.protocol.message.IntMessage;
import com.elrorio.inet.transfer.protocol.message.IntPairMessage;
import com.elrorio.inet.transfer.protocol.message.LabelMessage;
import com.elrorio.inet.transfer.protocol.message.ListMessage;
import com.elrorio.inet.transfer.protocol.message.MarkerMessage;
import com.elrorio.inet.transfer.protocol.message.NamedPairMessage;
import com.elrorio.inet.transfer.protocol.message.NamedStringMessage;
import com.elrorio.inet.transfer.protocol.message.NullMessage;
import com.elrorio.inet.transfer.protocol.message.OffsetMessage;
import com.elrorio.inet.transfer.protocol.message.PairMessage;
import com.elrorio.inet.transfer.protocol.message.PayloadMessage;
import com.elrorio.inet.transfer.protocol.message.RecordMessage;
import com.elrorio.inet.transfer.protocol.message.StringMessage;
import com.elrorio.inet.transfer.protocol.message.TextMessage;
import com.elrorio.inet.transfer.protocol.message.TimedMessage;
import com.elrorio.inet.transfer.protocol.message.ToggleMessage;

/**
 * Static-only holder for the extended table; it has no instance state.
 */
public class ExtendedMessageRegistry {

    /**
     * apply does nothing but pass registry to codec.register, so its result and any effect on
     * codec come from register.
     */
    public static DispatchingCodec apply(DispatchingCodec codec) {
        return codec.register(registry);
    }

    /**
     * Each row gives an id, a message class and the codec that reads and writes that class; ids
     * run 0 to 29 in order with no gaps or repeats. The codec names do not follow the message
     * names (row 4 pairs CancelMessage with ConnectCodec, row 24 pairs ConnectMessage with
     * StringIntBytesCodec), so look up a message's codec here by its class.
     */
    public static final Registration[] registry =
        {
                new Registration(0, CounterMessage.class, new CounterCodec()),
                new Registration(1, IntPairMessage.class, new IntPairCodec()),
                new Registration(2, HeaderMessage.class, new HeaderCodec()),
                new Registration(3, ByteMessage.class, new ByteMessageCodec()),
                new Registration(4, CancelMessage.class, new ConnectCodec()),
                new Registration(5, NullMessage.class, new NullCodec()),
                new Registration(6, EmptyMessage.class, new MarkerCodec()),
                new Registration(7, PairMessage.class, new TwoStringCodec()),
                new Registration(8, LabelMessage.class, new LabelCodec()),
                new Registration(9, RecordMessage.class, new RecordMessageCodec()),
                new Registration(10, TextMessage.class, new TextCodec()),
                new Registration(11, ByteArrayMessage.class, new ByteArrayCodec()),
                new Registration(12, CodeMessage.class, new CodeCodec()),
                new Registration(13, ListMessage.class, new ListCodec()),
                new Registration(14, NamedStringMessage.class, new NamedStringCodec()),
                new Registration(15, PayloadMessage.class, new StringPairCodec()),
                new Registration(16, StringMessage.class, new StringCodec()),
                new Registration(17, FlaggedStringMessage.class, new FlaggedStringCodec()),
                new Registration(18, NamedPairMessage.class, new NamedPairCodec()),
                new Registration(19, ToggleMessage.class, new ToggleCodec()),
                new Registration(20, TimedMessage.class, new TimedRecordCodec()),
                new Registration(21, IndexMessage.class, new IndexCodec()),
                new Registration(22, ChecksumMessage.class, new TimedFlagCodec()),
                new Registration(23, IdMessage.class, new IdCodec()),
                new Registration(24, ConnectMessage.class, new StringIntBytesCodec()),
                new Registration(25, BytesMessage.class, new BytesCodec()),
                new Registration(26, MarkerMessage.class, new MarkerCodec2()),
                new Registration(27, OffsetMessage.class, new OffsetCodec()),
                new Registration(28, ErrorMessage.class, new IntByteCodec()),
                new Registration(29, IntMessage.class, new IntCodec()),
        };

    /**
     * Private constructor: the class is used only through its static members.
     */
    private ExtendedMessageRegistry() {
    }
}
