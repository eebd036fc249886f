/*
 * Lazy filtering iterator: it pulls from the source only when asked, keeps at most one accepted
 * element buffered, and yields only elements the predicate accepts. hasNext fills the buffer
 * through advance, and next hands the buffered value out. remove forwards to the source only while
 * the source still stands on the element just returned. The static filter overloads first turn
 * collections, enumerations and arrays into a source iterator.
 */
package com.elrorio.collections;

import com.elrorio.functional.Predicate;
import com.elrorio.util.ArgChecks;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class FilterIterator<T> implements Iterator<T> {

    private final Iterator<? extends T> source;
    private final Predicate<? super T> predicate;
    /**
     * nextValue holds the accepted element waiting to be returned while hasPending is true;
     * canRemove is true only from next until the following advance.
     */
    private T nextValue;
    private boolean hasPending;
    private boolean canRemove;

    public static <T> Iterator<T> filter(Iterator<? extends T> iterator, Predicate<? super T> predicate) {
        return new FilterIterator<T>(iterator, predicate);
    }

    public static <T> Iterator<T> filter(Collection<? extends T> collection, Predicate<? super T> predicate) {
        return filter(collection.iterator(), predicate);
    }

    public static <T> Iterator<T> filter(Enumeration<T> enumeration, Predicate<? super T> predicate) {
        return filter(EnumerationIterator.of(enumeration), predicate);
    }

    public static <T> Iterator<T> filter(T[] items, Predicate<? super T> predicate) {
        return filter(ArrayIterators.of(items), predicate);
    }

    public FilterIterator(Iterator<? extends T> source, Predicate<? super T> predicate) {
        this.source = source;
        this.predicate = predicate;
    }

    /**
     * Advances only when nothing is buffered, so repeated hasNext calls neither skip elements nor
     * run the predicate again.
     */
    public boolean hasNext() {
        return this.hasPending || advance();
    }

    /**
     * hasNext runs first so that a pending element exists; the flags are then reset so the
     * following hasNext fetches a new element and remove is allowed for this one.
     */
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.hasPending = false;
        this.canRemove = true;
        return takePending();
    }

    /**
     * Allowed once per next, and only before hasNext moves the source on. After advance the source
     * has read past the returned element, so source.remove would act on a different element, and
     * canRemove is therefore false at that point.
     */
    public void remove() {
        ArgChecks.checkState(this.canRemove, removeMessage);
        this.source.remove();
        this.canRemove = false;
    }

    /**
     * Clears the buffer so the iterator does not keep a reference to an element it has already
     * returned.
     */
    private T takePending() {
        T value = this.nextValue;
        this.nextValue = null;
        return value;
    }

    /**
     * Reads from the source until one element passes the predicate or the source runs out.
     * Example: for source 1, 2, 3, 4 and an even test, it reads 1 (rejected), then 2 (accepted)
     * and stops, leaving 3 and 4 unread.
     */
    private boolean advance() {
        while (this.source.hasNext() && !this.hasPending) {
            this.nextValue = this.source.next();
            this.hasPending = this.predicate.test(this.nextValue);
        }
        // Reading ahead has moved the source past the last returned element, so remove must be
        // disabled here.
        this.canRemove = false;
        // A rejected final element is dropped so no stale value stays in nextValue.
        if (!this.hasPending) {
            this.nextValue = null;
        }
        return this.hasPending;
    }

    private static final String removeMessage = decode("");

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String text) {
        // Same per-character XOR scheme as EnumerationIterator, with its own five key values.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
