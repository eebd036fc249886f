package com.elrorio.inet.codec;

import com.elrorio.inet.transfer.protocol.message.Message2;
import com.elrorio.stream.StreamCodec;
import com.elrorio.util.NotNull;

public class Registration {

    public final int typeCode;
    public final Class messageClass;
    public final StreamCodec<Message2> codec;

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
                    c = 'p';
                    break;
                case 1:
                    c = '%';
                    break;
                case 2:
                    c = '$';
                    break;
                case 3:
                    c = '\u000f';
                    break;
                default:
                    c = '~';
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
                    c = 'p';
                    break;
                case 1:
                    c = '%';
                    break;
                case 2:
                    c = '$';
                    break;
                case 3:
                    c = '\u000f';
                    break;
                default:
                    c = '~';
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
                    c = 'p';
                    break;
                case 1:
                    c = '%';
                    break;
                case 2:
                    c = '$';
                    break;
                case 3:
                    c = '\u000f';
                    break;
                default:
                    c = '~';
                    break;
            }

            t[i] = (char) (x ^ c);
        }

        tmp[2] = new String(t).intern();

        labels = tmp;
    }

    public Registration(int typeCode, Class messageClass, StreamCodec<Message2> codec) {
        this.typeCode = typeCode;
        NotNull.check(messageClass);
        this.messageClass = messageClass;
        NotNull.check(codec);
        this.codec = codec;
    }

    @Override
    public String toString() {
        return labels[2] + typeCode + labels[1] + messageClass + labels[0] + codec + '}';
    }
}
