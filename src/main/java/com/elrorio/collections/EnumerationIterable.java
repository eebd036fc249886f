/*
 * Raw Iterable over one shared Enumeration; since an enumeration cannot rewind, each iterator()
 * call continues where earlier ones stopped.
 */
package com.elrorio.collections;

import java.util.Enumeration;
import java.util.Iterator;

final class EnumerationIterable implements Iterable {

    final Enumeration enumeration;

    EnumerationIterable(Enumeration enumeration) {
        this.enumeration = enumeration;
    }

    public Iterator iterator() {
        return EnumerationIterator.of(this.enumeration);
    }
}
