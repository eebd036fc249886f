/*
 * A predicate over single values that holds when the stored collection contains an item the
 * two-argument matcher accepts together with that value.
 */
package com.elrorio.collections;

import com.elrorio.functional.BiPredicate;
import com.elrorio.functional.Predicate;
import com.elrorio.util.functional.bindings.Binding;

import java.util.Collection;

public class ContainsMatch<T, U> extends Predicate<T> {

    private final Collection<U> items;

    private final BiPredicate<? super T, ? super U> matcher;

    ContainsMatch(Collection<U> items, BiPredicate<? super T, ? super U> matcher) {
        this.items = items;
        this.matcher = matcher;
    }

    @Override
    public boolean test(T arg) {
        // findFirst receives the matcher paired with arg, and a non-null result counts as a match.
        return CollectionUtil.findFirst(items, new Binding(matcher, arg)) != null;
    }
}
