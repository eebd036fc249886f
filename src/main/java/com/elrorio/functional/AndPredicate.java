/*
 * Tests one value against a flat list of predicates with short-circuit AND, as built by
 * Predicate.and. add copies the members of a nested AndPredicate rather than storing it, so
 * a.and(b).and(c) holds [a, b, c]. With the shared flag false, test returns false at the first
 * rejecting member, and true when all accept.
 */
package com.elrorio.functional;

import com.elrorio.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class AndPredicate<T> extends Predicate<T> {

    private final List<Predicate<? super T>> predicates = CollectionUtils.newLinkedList();

    public AndPredicate(Predicate<? super T> first, Predicate<? super T> second) {
        add(first);
        add(second);
    }

    @Override
    public boolean test(T value) {
        boolean flagValue = flag;

        Iterator iterator = predicates.iterator();

        Predicate predicate;
        boolean test;
        do {
            if(!iterator.hasNext()) {
                return true;
            }

            predicate = (Predicate)iterator.next();
            test = predicate.test(value);
            if(flagValue) {
                // With the flag set at test time, the first member alone decides the result.
                return test;
            }
        } while(!flagValue && test);

        return false;
    }

    private void add(Predicate<? super T> predicate) {
        boolean flagValue = flag;
        boolean isAnd = predicate instanceof AndPredicate;
        if (!flagValue) {
            if (isAnd) {
                // The nested predicate's list is copied at this point, so later changes to it do
                // not reach this list; with the flag set, add stores nothing.
                predicates.addAll(((AndPredicate) predicate).predicates);
                if (!flagValue) {
                    return;
                }
            }
            predicates.add(predicate);
        }
    }

}
