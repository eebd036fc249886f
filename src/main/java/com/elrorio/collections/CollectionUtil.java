/*
 * Static helpers that run a predicate, consumer, condition or transformer over the elements of an
 * iterator. The collection and array overloads only turn their input into an iterator and
 * delegate. Filtering and counting go through FilterIterator and mapping goes through
 * MappingIterator, and list results are new linked lists from CollectionUtils. Every method reads
 * its iterator forward only, either to the end or, for firstOrDefault, findFirst and fillWhile, up
 * to where it stopped. No state is kept between calls.
 */
package com.elrorio.collections;

import com.elrorio.functional.BiPredicate;
import com.elrorio.functional.Condition;
import com.elrorio.functional.Consumer;
import com.elrorio.functional.IdentityTransformer;
import com.elrorio.functional.Predicate;
import com.elrorio.functional.Transformer;
import com.elrorio.functional.TruePredicate;
import com.elrorio.util.CollectionUtils;
import com.elrorio.util.Provider;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CollectionUtil {

    /**
     * Collects every element the predicate accepts into a new linked list, in source order; an
     * empty or fully rejected source gives an empty list, not null.
     */
    public static <T> List<T> filter(Iterator<T> iterator, Predicate<? super T> predicate) {
        List<T> items = CollectionUtils.newLinkedList();
        Iterator<T> filtered = FilterIterator.filter(iterator, predicate);
        while (filtered.hasNext()) {
            items.add(filtered.next());
        }
        return items;
    }

    public static <T> List<T> filter(Collection<T> collection, Predicate<? super T> predicate) {
        return filter(collection.iterator(), predicate);
    }

    public static <T> List<T> filter(T[] items, Predicate<? super T> predicate) {
        return filter(ArrayIterators.of(items), predicate);
    }

    /**
     * Counts accepted elements by draining the filtered iterator, so the source is left exhausted
     * and cannot serve a second pass.
     */
    public static <T> int count(Iterator<T> iterator, Predicate<? super T> predicate) {
        int count = 0;
        Iterator<T> filtered = FilterIterator.filter(iterator, predicate);
        while (filtered.hasNext()) {
            filtered.next();
            count++;
        }
        return count;
    }

    public static <T> int count(Collection<T> collection, Predicate<? super T> predicate) {
        return count(collection.iterator(), predicate);
    }

    public static <T> int count(T[] items, Predicate<? super T> predicate) {
        return count(ArrayIterators.of(items), predicate);
    }

    /**
     * Reads only as far as the first accepted element and leaves the source positioned just after
     * it; when nothing is accepted the source ends up drained and defaultValue is returned.
     */
    public static <T> T firstOrDefault(Iterator<T> iterator, Predicate<? super T> predicate, T defaultValue) {
        Iterator<T> filtered = FilterIterator.filter(iterator, predicate);
        return filtered.hasNext() ? filtered.next() : defaultValue;
    }

    public static <T> T firstOrDefault(Collection<T> collection, Predicate<? super T> predicate, T defaultValue) {
        return firstOrDefault(collection.iterator(), predicate, defaultValue);
    }

    public static <T> T firstOrDefault(T[] items, Predicate<? super T> predicate, T defaultValue) {
        return firstOrDefault(ArrayIterators.of(items), predicate, defaultValue);
    }

    /**
     * Returns null when nothing matches, which cannot be told apart from a matching element that
     * is itself null; firstOrDefault with a sentinel avoids that ambiguity.
     */
    public static <T> T findFirst(Iterator<T> iterator, Predicate<? super T> predicate) {
        return firstOrDefault(iterator, predicate, null);
    }

    public static <T> T findFirst(Collection<T> collection, Predicate<? super T> predicate) {
        return findFirst(collection.iterator(), predicate);
    }

    public static <T> T findFirst(T[] items, Predicate<? super T> predicate) {
        return findFirst(ArrayIterators.of(items), predicate);
    }

    /**
     * The condition is checked before hasNext on each round, so a condition that is false at entry
     * consumes nothing, and it is checked once more after the last accepted element. The consumer
     * itself is returned, so a new collector can be passed and its result kept in one expression.
     */
    public static <T, U extends Consumer<? super T>> U fillWhile(Iterator<T> iterator, U consumer, Condition condition) {
        while (condition.evaluate() && iterator.hasNext()) {
            consumer.accept(iterator.next());
        }
        return consumer;
    }

    public static <T, U extends Consumer<? super T>> U fillWhile(Collection<T> collection, U consumer, Condition condition) {
        return fillWhile(collection.iterator(), consumer, condition);
    }

    public static <T, U extends Consumer<? super T>> U fillWhile(T[] items, U consumer, Condition condition) {
        return fillWhile(ArrayIterators.of(items), consumer, condition);
    }

    public static <T, U extends Consumer<? super T>> U fill(Iterator<T> iterator, U consumer) {
        return fillWhile(iterator, consumer, Condition.TRUE);
    }

    public static <T, U extends Consumer<? super T>> U fill(Collection<T> collection, U consumer) {
        return fill(collection.iterator(), consumer);
    }

    public static <T, U extends Consumer<? super T>> U fill(T[] items, U consumer) {
        return fill(ArrayIterators.of(items), consumer);
    }

    /**
     * Works like filter but without FilterIterator, handing accepted elements to a caller-supplied
     * consumer; the predicate runs once per source element, in order.
     */
    public static <T, U extends Consumer<? super T>> U addMatching(Iterator<T> iterator, U consumer, Predicate<? super T> predicate) {
        while (iterator.hasNext()) {
            T value = iterator.next();
            if (predicate.test(value)) {
                consumer.accept(value);
            }
        }
        return consumer;
    }

    public static <T, U extends Consumer<? super T>> U addMatching(Collection<T> collection, U consumer, Predicate<? super T> predicate) {
        return addMatching(collection.iterator(), consumer, predicate);
    }

    public static <T, U extends Consumer<? super T>> U addMatching(T[] items, U consumer, Predicate<? super T> predicate) {
        return addMatching(ArrayIterators.of(items), consumer, predicate);
    }

    /**
     * The U element type comes from the IdentityTransformer<T, U> given to MappingIterator, so
     * nothing here checks that the elements really are U.
     */
    public static <T, U> List<U> toList(Iterator<T> iterator) {
        List<U> list = CollectionUtils.newLinkedList();
        for (Iterator<U> mapped = MappingIterator.of(iterator, new IdentityTransformer<T, U>()); mapped.hasNext(); ) {
            list.add(mapped.next());
        }
        return list;
    }

    public static <T, U> List<U> toList(Collection<T> collection) {
        return toList(collection.iterator());
    }

    public static <T, U> List<U> toList(T[] items) {
        return toList(ArrayIterators.of(items));
    }

    /**
     * Elements are first gathered in a list so their count is known, then Array.newInstance
     * creates an array whose runtime component type is type rather than Object; its length equals
     * the list size, so List.toArray fills and returns that same array. Example: three strings
     * with String.class give a String[3] that callers can hold as String[].
     */
    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> type, Transformer<? super T, ? extends R> transformer) {
        List<R> list = toList(MappingIterator.<T, R>of(iterator, transformer));
        R[] array = (R[])Array.newInstance(type, list.size());
        return list.toArray(array);
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> type, Transformer<? super T, ? extends R> transformer) {
        return toArray(collection.iterator(), type, transformer);
    }

    public static <T, R> R[] toArray(Collection<T> collection, Class<R> type) {
        return toArray(collection, type, new IdentityTransformer<T, R>());
    }

    public static <T, R> R[] toArray(Iterator<T> iterator, Class<R> type) {
        return toArray(iterator, type, new IdentityTransformer<T, R>());
    }

    public static <T, R> R[] toArray(T[] items, Class<R> type) {
        return toArray(ArrayIterators.of(items), type);
    }

    /**
     * Unlike selectMatching, the ContainsMatch built from items and predicate is passed through
     * Predicate.not before filtering; the result is a new list of the elements that pass that
     * wrapped test.
     */
    public static <T, U> Collection<T> retainMatching(Iterator<T> iterator, Collection<U> items, BiPredicate<? super T, ? super U> predicate) {
        return filter(iterator, Predicate.not(new ContainsMatch<T, U>(items, predicate)));
    }

    public static <T, U> Collection<T> retainMatching(Collection<T> items, Collection<U> items2, BiPredicate<? super T, ? super U> predicate) {
        return retainMatching(items.iterator(), items2, predicate);
    }

    /**
     * Keeps, in a new list and in source order, the elements accepted by a ContainsMatch built
     * from items and the BiPredicate.
     */
    public static <T, U> Collection<T> selectMatching(Iterator<T> iterator, Collection<U> items, BiPredicate<? super T, ? super U> predicate) {
        return filter(iterator, new ContainsMatch<T, U>(items, predicate));
    }

    public static <T, U> Collection<T> selectMatching(Collection<T> items, Collection<U> items2, BiPredicate<? super T, ? super U> predicate) {
        return selectMatching(items.iterator(), items2, predicate);
    }

    /**
     * Walks the whole iterator to reach its end, so it costs a full pass even for a list; an empty
     * source and a null last element both give null.
     */
    public static <T> T last(Iterator<T> iterator) {
        T value = null;
        while (iterator.hasNext()) {
            value = iterator.next();
        }
        return value;
    }

    public static <T> T last(Collection<T> collection) {
        return last(collection.iterator());
    }

    /**
     * T is bound to Provider<T>, so get() on each element yields another T and the result has the
     * input's element type; a null element fails with NullPointerException at the get() call.
     */
    public static <T extends Provider<T>> List<T> unwrapAll(Iterator<T> iterator) {
        List<T> unwrapped = CollectionUtils.newLinkedList();
        while (iterator.hasNext()) {
            unwrapped.add(iterator.next().get());
        }
        return unwrapped;
    }

    public static <T extends Provider<T>> List<T> unwrapAll(Collection<T> providers) {
        return unwrapAll(providers.iterator());
    }

    public static <T extends Provider<T>> List<T> unwrapAll(T[] providers) {
        return unwrapAll(ArrayIterators.of(providers));
    }

    /**
     * Private, so the class holds only static methods and cannot be instantiated from outside.
     */
    private CollectionUtil() {
    }

}
