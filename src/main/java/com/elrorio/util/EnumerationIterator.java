package com.elrorio.util;

import java.util.Iterator;

class EnumerationIterator implements Iterator {

    // region Fields

    final EnumerationIterable source;

    // endregion

    // region Constructors

    EnumerationIterator(EnumerationIterable source) {
        this.source = source;
    }

    // endregion

    // region #hasNext

    public boolean hasNext() {
        return EnumerationIterable.getEnumeration(source).hasMoreElements();
    }

    // endregion

    // region #next

    public Object next() {
        return EnumerationIterable.getEnumeration(source).nextElement();
    }

    // endregion

    // region #remove

    public void remove() {
        throw new UnsupportedOperationException();
    }

    // endregion

}
