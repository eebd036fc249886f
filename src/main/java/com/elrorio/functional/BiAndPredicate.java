/*
 * Two-argument AND: holds a flat list of BiPredicates and reports whether all of them accept the
 * same pair. add splices in the members of a nested BiAndPredicate, so chained and() calls stay
 * one level deep.
 */
package com.elrorio.functional;

import com.elrorio.util.CollectionUtils;

import java.util.List;

public class BiAndPredicate<T, U> extends BiPredicate<T, U> {

    private final List<BiPredicate<? super T, ? super U>> predicates = CollectionUtils.newLinkedList();

    public BiAndPredicate(BiPredicate<? super T, ? super U> first, BiPredicate<? super T, ? super U> second) {
        add(first);
        add(second);
    }

    @Override
    public boolean test(T first, U second) {
        boolean flagValue = Predicate.flag;

        // Members run in insertion order and the loop returns false at the first rejection, so
        // later members never see the pair. An empty list falls through to true.
        for (BiPredicate<? super T, ? super U> predicate : predicates) {
            boolean test = predicate.test(first, second);
            if (flagValue) {
                return test;
            }

            if ((flagValue) || (!test)) {
                return false;
            }
        }

        return true;
    }

    private void add(BiPredicate<? super T, ? super U> predicate) {
        boolean flagValue = Predicate.flag;
        boolean isAnd = predicate instanceof BiAndPredicate;
        if (flagValue) {
            return;
        }
        if (isAnd) {
            predicates.addAll(((BiAndPredicate) predicate).predicates);
            if (!flagValue) {
                return;
            }
        }
        predicates.add(predicate);
    }

}
