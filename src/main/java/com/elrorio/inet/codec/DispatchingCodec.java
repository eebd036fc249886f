/*
 * Routes Message2 objects to per-type codecs by a one-byte type code. writeTo finds the
 * Registration for the message's class and sends the code plus that codec's payload as one
 * ByteArraySerializer byte array. readFrom reads one such array, takes its first byte as the code
 * and has the matching codec parse the rest from an in-memory stream, so no codec reads past its
 * own frame.
 */
package com.elrorio.inet.codec;

import com.elrorio.d.e.codec.ByteArraySerializer;
import com.elrorio.d.e.codec.ByteSerializer;
import com.elrorio.inet.transfer.protocol.message.FallbackMessage;
import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.stream.GrowableByteArrayOutputStream;
import com.elrorio.stream.StreamCodec;
import com.elrorio.util.CollectionUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class DispatchingCodec implements StreamCodec<Message2> {

    /**
     * Both maps are filled together by register; a later Registration with the same code or class
     * replaces only that map's entry.
     */
    private final Map<Integer, Registration> registrationsByCode = CollectionUtils.newHashMap();
    private final Map<Class, Registration> registrationsByClass = CollectionUtils.newHashMap();

    /**
     * Built once in the static block; entry 0 prefixes the unknown-class error, and entries 1 and
     * 2 frame toString.
     */
    private static final String[] labels;

    static {
        // XOR-decodes the labels with a five-character key
        String[] tmp = new String[3];
        char[] t = "".toCharArray();
        int l = t.length;
        for (int i = 0; i < l; i++) {
            int x = t[i];
            char c;

            switch (i % 5) {
                case 0:
                    c = 's';
                    break;
                case 1:
                    c = 'z';
                    break;
                case 2:
                    c = '%';
                    break;
                case 3:
                    c = '\u0013';
                    break;
                default:
                    c = ':';
                    break;
            }

            t[i] = (char) (x ^ c);
        }

        tmp[0] = new String(t).intern();
        t = "".toCharArray();
        l = t.length;
        for (int i = 0; i < l; i++) {
            int x = t[i];
            char c;

            switch (i % 5) {
                case 0:
                    c = 's';
                    break;
                case 1:
                    c = 'z';
                    break;
                case 2:
                    c = '%';
                    break;
                case 3:
                    c = '\u0013';
                    break;
                default:
                    c = ':';
                    break;
            }

            t[i] = (char) (x ^ c);
        }

        tmp[1] = new String(t).intern();
        t = "".toCharArray();
        l = t.length;
        for (int i = 0; i < l; i++) {
            int x = t[i];
            char c;

            switch (i % 5) {
                case 0:
                    c = 's';
                    break;
                case 1:
                    c = 'z';
                    break;
                case 2:
                    c = '%';
                    break;
                case 3:
                    c = '\u0013';
                    break;
                default:
                    c = ':';
                    break;
            }

            t[i] = (char) (x ^ c);
        }

        tmp[2] = new String(t).intern();

        labels = tmp;
    }

    public DispatchingCodec(Registration... registrations) {
        register(registrations);
    }

    public DispatchingCodec register(Registration... registrations) {
        for (Registration registration : registrations) {
            registrationsByCode.put(registration.typeCode, registration);
            registrationsByClass.put(registration.messageClass, registration);
        }
        return this;
    }

    public Message2 readFrom(InputStream stream) throws IOException {
        byte[] bytes = ByteArraySerializer.readBytes(stream);
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

        // The & 0xFF reads the code as unsigned 0–255, so a stored byte of 0xFF gives 255 rather
        // than -1.
        int typeCode = ByteSerializer.readByte(bais) & 0xFF;
        Registration registration = findByCode(typeCode);

        // Any exception yields a FallbackMessage with the code and the whole frame, type byte
        // included; an unknown code lands here too, because findByCode returns null and reading
        // its codec throws NullPointerException.
        try {
            return registration.codec.readFrom(bais);
        } catch (Exception e) {
            return new FallbackMessage(typeCode, bytes);
        }
    }

    public void writeTo(Message2 message, OutputStream stream) throws IOException {
        int legacyListener = BaseCodec.legacyFormat;
        Registration registration = findByMessage(message);

        // Buffering lets the type byte and payload go out as one array; if the codec throws,
        // nothing reaches stream.
        GrowableByteArrayOutputStream tmp = new GrowableByteArrayOutputStream();
        // Only the low eight bits of typeCode are written, so codes must lie in 0–255 to
        // round-trip; 300 would be read back as 44.
        ByteSerializer.writeByte((byte) registration.typeCode, tmp);
        registration.codec.writeTo(message, tmp);

        ByteArraySerializer.writeRange(tmp.getBuffer(), 0, tmp.getCount(), stream);
        stream.flush();

        // When Message2.countSent is set, each write stores legacyFormat plus one, counting from
        // the value read on entry.
        if (Message2.countSent) {
            legacyListener += 1;
            BaseCodec.legacyFormat = legacyListener;
        }
    }

    @Override
    public String toString() {
        return labels[1] + registrationsByCode + labels[2] + registrationsByClass + '}';
    }

    private Registration findByCode(int typeCode) {
        return registrationsByCode.get(typeCode);
    }

    /**
     * Lookup uses the exact runtime class, so a subclass of a registered type is not found; the
     * exception is thrown only while legacyFormat is 0, otherwise null is returned.
     */
    private Registration findByMessage(Message2 message) {
        Registration result = registrationsByClass.get(message.getClass());
        if (BaseCodec.legacyFormat == 0 && result == null) {
            throw new IllegalArgumentException(labels[0] + message.getClass());
        }
        return result;
    }
}
