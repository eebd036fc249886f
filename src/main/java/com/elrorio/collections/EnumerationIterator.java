/*
 * Adapts an Enumeration to the Iterator interface by forwarding hasNext and next to
 * hasMoreElements and nextElement, and refuses removal with UnsupportedOperationException. The
 * static of method wraps one enumeration, and asIterable wraps it in an EnumerationIterable whose
 * iterators all share that enumeration.
 */
package com.elrorio.collections;

import java.util.Enumeration;
import java.util.Iterator;

public class EnumerationIterator<T> implements Iterator<T> {

    private final Enumeration<T> enumeration;

    public static <T> Iterator<T> of(Enumeration<T> enumeration) {
        return new EnumerationIterator<T>(enumeration);
    }

    /**
     * Takes a raw Enumeration and returns it as Iterable<T> through an unchecked conversion, so
     * element types are not checked when the iterable is built.
     */
    public static <T> Iterable<T> asIterable(Enumeration enumeration) {
        return new EnumerationIterable(enumeration);
    }

    public EnumerationIterator(Enumeration<T> enumeration) {
        this.enumeration = enumeration;
    }

    public boolean hasNext() {
        return this.enumeration.hasMoreElements();
    }

    public T next() {
        return this.enumeration.nextElement();
    }

    public void remove() {
        throw new UnsupportedOperationException(removeMessage);
    }

    private static final String removeMessage = decode("");

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String text) {
        // Each char is XORed with the key picked by its index modulo 5, so the output has the
        // input's length; intern returns the pooled copy of the result.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 122;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
