package com.elrorio.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class TextUtil {

    private TextUtil() {
    }

    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /**
     * Encodes {@code text}; an unknown charset is an {@code IllegalArgumentException}.
     */
    public static byte[] getBytes(String text, String charset) {
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] toBytes(String text, String charset) {
        return getBytes(text, charset);
    }

    public static String fromBytes(byte[] bytes, String charset) {
        return StringCodec.decode(bytes, 0, bytes.length, charset);
    }

    /**
     * Splits {@code text} at any of the characters of {@code delimiters}, as {@link StringTokenizer} does.
     */
    public static String[] split(String text, String delimiters, boolean returnDelimiters) {
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters, returnDelimiters);
        List<String> parts = new ArrayList<String>();
        while (tokenizer.hasMoreTokens()) {
            parts.add(tokenizer.nextToken());
        }
        return parts.toArray(new String[0]);
    }
}
