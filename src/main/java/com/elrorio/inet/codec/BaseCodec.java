/*
 * Abstract base for the package's Message2 stream codecs, supplying two static members every
 * subclass inherits: CHARSET, built once in the static initializer, and legacyFormat, one mutable
 * int shared by all subclasses.
 */
package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.stream.StreamCodec;

public abstract class BaseCodec implements StreamCodec<Message2> {

    protected static final String CHARSET;

    static {
        // XOR-decodes the constant with a five-character key
        char[] t = "".toCharArray();
        int l = t.length;
        for (int i = 0; i < l; i++) {
            int x = t[i];
            char c;

            switch (i % 5) {
                case 0:
                    c = 52;
                    break;
                case 1:
                    c = 'q';
                    break;
                case 2:
                    c = 28;
                    break;
                case 3:
                    c = 22;
                    break;
                default:
                    c = 'b';
                    break;
            }

            t[i] = (char) (x ^ c);
        }
        CHARSET = new String(t).intern();
    }

    /**
     * Starts at 0; DispatchingCodec, IntPairCodec and ListCodec read it to choose their behaviour,
     * and DispatchingCodec.writeTo may increase it.
     */
    public static int legacyFormat;
}
