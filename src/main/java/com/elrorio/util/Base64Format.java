/*
 * Converts bytes to Base64 text and back, using the standard 64-letter alphabet and '=' padding.
 * encode maps each 3-byte group to four characters and can insert CR LF line breaks. decode skips
 * every character that the codes table marks invalid, then repacks the rest six bits at a time.
 * Both directions share the tables built once in the static block, and the instance methods only
 * forward to the static ones.
 */
package com.elrorio.util;

import java.util.Arrays;

@Tagged
public class Base64Format implements ByteFormat {

    private static char[] alphabet;
    private static byte[] codes;
    private static final String[] texts = new String[] {
            "line length must not be negative",
            " bytes, expected ",
            "Base64 data ends early: decoded "
    };

    static {
        int i;

        alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();

        // Reverse lookup from character code to 6-bit value; every entry stays -1 except the 64
        // alphabet letters, so decode skips '=', CR and LF.
        codes = new byte[256];
        Arrays.fill(codes, (byte) -1);
        // ASCII 'A'-'Z' map to 0-25, 'a'-'z' to 26-51 and '0'-'9' to 52-61, then '+' and '/' take
        // 62 and 63.
        for (i = 65; i <= 90; i++) {
            codes[i] = (byte) (i - 65);
        }
        for (i = 97; i <= 122; i++) {
            codes[i] = (byte) (26 + i - 97);
        }
        for (i = 48; i <= 57; i++) {
            codes[i] = (byte) (52 + i - 48);
        }
        codes[43] = 62;
        codes[47] = 63;
    }

    private static char[] encode(byte[] data, int lineLength) {
        ArgChecks.checkMin(lineLength, 0L, texts[0]);

        // room for the encoded text plus CR LF line breaks
        char[] out = new char[(data.length + 2) / 3 * 6];
        int lineChars = 0;
        int outPos = 0;

        for(int inPos = 0; inPos < data.length; inPos += 3) {
            int bits = 0;
            boolean hasThird = false;
            boolean hasSecond = false;
            // Packs up to three bytes into a 24-bit value with the first byte highest; masking
            // with 255 stops sign extension, and missing bytes stay zero.
            bits = (255 & data[inPos]) << 8;
            if (inPos + 1 < data.length) {
                bits |= 255 & data[inPos + 1];
                hasSecond = true;
            }

            bits <<= 8;
            if (inPos + 2 < data.length) {
                bits |= 255 & data[inPos + 2];
                hasThird = true;
            }

            // Six-bit groups are taken from the low end, so the slots are filled from the fourth
            // back to the first; the bytes 0x4D 0x61 give 0x4D6100 and the text "TWE=".
            out[outPos + 3] = alphabet[hasThird ? bits & 63 : 64];
            bits >>= 6;
            out[outPos + 2] = alphabet[hasSecond ? bits & 63 : 64];
            bits >>= 6;
            out[outPos + 1] = alphabet[bits & 63];
            bits >>= 6;
            out[outPos + 0] = alphabet[bits & 63];
            lineChars += 4;
            // lineChars grows by 4, so a break happens only when lineLength is a positive multiple
            // of 4; with 72 it comes after every 54 input bytes.
            if (lineChars == lineLength) {
                out[outPos + 4] = '\r';
                out[outPos + 5] = '\n';
                outPos += 2;
                lineChars = 0;
            }

            outPos += 4;
        }

        char[] result = new char[outPos];
        System.arraycopy(out, 0, result, 0, outPos);
        return result;
    }

    private static byte[] decode(char[] chars) {
        // characters outside the alphabet are skipped
        int validCount = chars.length;

        for(int i = 0; i < chars.length; ++i) {
            int code = chars[i] > 255 ? -1 : codes[chars[i]];
            if (code < 0) { --validCount; }
        }

        // Every 4 valid characters give 3 bytes; 3 left over carry 18 bits for 2 bytes, 2 left
        // over carry 12 bits for 1 byte, and 1 left over gives none. "TWE=" has 3 valid
        // characters, so size is 2.
        int size = validCount / 4 * 3;
        if (validCount % 4 == 3) { size += 2; }

        if (validCount % 4 == 2) { ++size; }

        byte[] result = new byte[size];
        int bitCount = 0;
        int outPos = 0;
        int bits = 0;

        for(int i = 0; i < chars.length; ++i) {
            int code = chars[i] > 255 ? -1 : codes[chars[i]];
            if (code >= 0) {
                // Once eight or more bits are pending, the eight just above bitCount form the next
                // byte; older high bits may shift out of the int, but only the low 12 are ever
                // read.
                bits <<= 6;
                bitCount += 6;
                bits |= code;
                if (bitCount >= 8) {
                    bitCount -= 8;
                    result[outPos++] = (byte) (bits >> bitCount & 255);
                }
            }
        }

        if (outPos != result.length) {
            throw new RuntimeException(texts[2] + outPos + texts[1] + result.length + "");
        } else {
            return result;
        }
    }

    public static String formatData(byte[] data) {
        return new String(encode(data, 72));
    }

    /**
     * Checks the range first, then encodes a copy of just those bytes.
     */
    public static String formatData(byte[] data, int offset, int length) {
        ArgChecks.checkRange(data, offset, length);
        byte[] part = new byte[length];
        System.arraycopy(data, offset, part, 0, part.length);
        return new String(encode(part, 72));
    }

    public static byte[] parseData(String text) {
        ArgChecks.requireNonNull(text);
        return decode(text.toCharArray());
    }

    public String format(byte[] data) {
        return formatData(data);
    }

    public String format(byte[] data, int offset, int length) {
        return formatData(data, offset, length);
    }

    public byte[] parse(String text) {
        return parseData(text);
    }

    private static char[] stringToChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) chars[0] = (char) (0x7a ^ chars[0]);
        return chars;
    }

    private static String xorDecode(char[] chars) {

        int len = chars.length;
        for (int i = 0; len > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 122;
            }
            chars[i] = (char) (key ^ chars[i]);
        }

        return new String(chars).intern();
    }
}
