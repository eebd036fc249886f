/*
 * Tests one value against a flat list of predicates with short-circuit OR, as built by
 * Predicate.or. add copies the members of a nested OrPredicate instead of storing it, so
 * p.or(q).or(r) holds [p, q, r]. With the shared flag false, test returns true at the first member
 * that accepts, and false if none does or the list is empty.
 */
package com.elrorio.functional;

import com.elrorio.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class OrPredicate<T> extends Predicate<T> {

    private final List<Predicate<? super T>> predicates = CollectionUtils.newLinkedList();

    public OrPredicate(Predicate<? super T> first, Predicate<? super T> second) {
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
                return false;
            }

            predicate = (Predicate)iterator.next();
            test = predicate.test(value);
            if(flagValue) {
                // With the flag set at test time, the first member alone decides.
                return test;
            }
        } while(!flagValue && !test);

        return true;
    }

    private void add(Predicate<? super T> predicate) {
        boolean flagValue = flag;
        boolean isOr = predicate instanceof OrPredicate;
        if (!flagValue) {
            if (isOr) {
                // The nested list is copied now, so the two lists do not share later changes;
                // while the flag is set, add stores nothing.
                predicates.addAll(((OrPredicate) predicate).predicates);
                if (!flagValue) {
                    return;
                }
            }
            predicates.add(predicate);
        }
    }

}
