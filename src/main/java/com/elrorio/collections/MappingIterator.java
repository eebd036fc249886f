/*
 * Wraps a source iterator and applies a transformer to each element as it is read, so results are
 * computed lazily, one per call to next. The static factories first turn a collection, enumeration
 * or array into an iterator, and all of them end in the two-argument constructor. hasNext and
 * remove go straight to the source iterator.
 */
package com.elrorio.collections;

import com.elrorio.functional.Transformer;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

public class MappingIterator<A, R> implements Iterator<R> {

    public static <A, R> Iterator<R> of(Iterator<? extends A> iterator, Transformer<? super A, ? extends R> mapper) {
        return new MappingIterator<A, R> (iterator, mapper);
    }

    public static <A, R> Iterator<R> of(Collection<? extends A> as, Transformer<? super A, ? extends R> mapper) {
        return MappingIterator.of(as.iterator(), mapper);
    }

    public static <A, R> Iterator<R> of(Enumeration<A> enumeration, Transformer<? super A, ? extends R> mapper) {
        return MappingIterator.of(EnumerationIterator.of(enumeration), mapper);
    }

    public static <A, R> Iterator<R> of(A[] as, Transformer<? super A, ? extends R> mapper) {
        return MappingIterator.of(ArrayIterators.of(as), mapper);
    }

    private final Iterator<? extends A> iterator;

    private final Transformer<? super A, ? extends R> mapper;

    public MappingIterator(Iterator<? extends A> iterator, Transformer<? super A, ? extends R> mapper) {
        this.iterator = iterator;
        this.mapper = mapper;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public R next() {
        // The mapper runs once per call, and only after the source has produced an element, so an
        // exhausted source fails before the mapper is reached.
        return mapper.apply(iterator.next());
    }

    @Override
    public void remove() {
        // Removes the source element behind the last mapped result, if the source supports
        // removal.
        iterator.remove();
    }

}
