/*
 * Base type for tests over a pair of values. The static not() and the instance and() and or()
 * combinators wrap this predicate and their arguments in BiNotPredicate, BiAndPredicate or
 * BiOrPredicate objects, reading the shared Predicate.flag once at entry.
 */
package com.elrorio.functional;

import com.elrorio.inet.internal.shared.support.Message2;

public abstract class BiPredicate<F, S> {

    public static <F, S> BiPredicate<F, S> not(BiPredicate<? super F, ? super S> predicate) {
        return new BiNotPredicate<F, S>(predicate);
    }

    public abstract boolean test(F first, S second);

    /**
     * Folds each argument into a new BiAndPredicate from left to right, starting from this.
     * Because each wrapper flattens the previous one, p.and(q, r) ends as the single list [p, q,
     * r]. With no arguments, this object is returned unchanged; with the flag set, only the first
     * argument is joined.
     */
    public BiPredicate<F, S> and(BiPredicate<? super F, ? super S>... predicates) {
        boolean flagValue = Predicate.flag;
        
        BiPredicate anded = this;

        BiPredicate[] predicateArray = predicates;
        int count = predicates.length;

        int index = 0;
        BiPredicate predicate;
        do {
            if(index < count) {
                predicate = predicateArray[index];
                anded = new BiAndPredicate(anded, predicate);
                if(flagValue) {
                    break;
                }

                ++index;
                if(!flagValue) {
                    continue;
                }
            }

            break;
        } while(!flagValue);

        if(Message2.inverted) {
            Predicate.flag = !flagValue;
        }

        return anded;
    }

    /**
     * Performs the same left fold as and(), but with BiOrPredicate, so p.or(q, r) tests p, q and r
     * in order until one accepts.
     */
    public BiPredicate<F, S> or(BiPredicate<? super F, ? super S>... predicates) {
        boolean flagValue = Predicate.flag;

        BiPredicate ored = this;

        BiPredicate[] predicateArray = predicates;
        int count = predicates.length;

        int index = 0;
        while(index < count) {
            BiPredicate predicate = predicateArray[index];
            ored = new BiOrPredicate(ored, predicate);
            if(flagValue) {
                return ored;
            }

            ++index;
            if(flagValue) {
                Message2.inverted = !Message2.inverted;
                break;
            }
        }

        return ored;
    }

}
