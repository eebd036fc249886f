/*
 * Short-circuit OR over a flat list of two-argument predicates, built by BiPredicate.or. add
 * copies in the members of a nested BiOrPredicate, so chains stay flat. With Predicate.flag false,
 * test returns true at the first member that accepts the pair, and false if none does, including
 * when the list is empty.
 */
package com.elrorio.functional;

import com.elrorio.util.CollectionUtils;

import java.util.Iterator;
import java.util.List;

public class BiOrPredicate<T, U> extends BiPredicate<T, U> {

    private final List<BiPredicate<? super T, ? super U>> predicates = CollectionUtils.newLinkedList();
    
    public BiOrPredicate(BiPredicate<? super T, ? super U> first, BiPredicate<? super T, ? super U> second) {
        add(first);
        add(second);
    }

    @Override
    public boolean test(T first, U second) {
        boolean flagValue = Predicate.flag;

        Iterator iterator = predicates.iterator();

        BiPredicate predicate;
        boolean test;
        do {
            if(!iterator.hasNext()) {
                return false;
            }

            predicate = (BiPredicate)iterator.next();
            test = predicate.test(first, second);
            if(flagValue) {
                // With the flag set at test time, only the first member is consulted.
                return test;
            }
        } while(!flagValue && !test);

        return true;
    }

    private void add(BiPredicate<? super T, ? super U> predicate) {
        boolean flagValue = Predicate.flag;
        boolean isOr = predicate instanceof BiOrPredicate;
        if (!flagValue) {
            if (isOr) {
                // Example: adding Or[p, q] and then r stores [p, q, r], not the nested object.
                predicates.addAll(((BiOrPredicate) predicate).predicates);
                if (!flagValue) {
                    return;
                }
            }
            predicates.add(predicate);
        }
    }

}
