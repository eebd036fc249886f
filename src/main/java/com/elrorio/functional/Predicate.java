/*
 * Base type for single-value tests, and home of the flag that every combinator here consults.
 * not() wraps a predicate in NotPredicate, while and() and or() fold their arguments into flat
 * AndPredicate or OrPredicate lists, reading the flag once at entry.
 */
package com.elrorio.functional;

public abstract class Predicate<V> {

    // shared switch read by all combinators in this package
    public static boolean flag = false;

    public static <V> Predicate<V> not(Predicate<? super V> predicate) {
        return new NotPredicate(predicate);
    }

    public abstract boolean test(V value);

    /**
     * Left fold starting from this: p.and(q, r) first builds And[p, q], then flattens it into
     * And[p, q, r]. With no arguments, this object is returned itself; with the flag set, only the
     * first argument is joined.
     */
    public Predicate<V> and(Predicate<? super V>... predicates) {
        boolean flagValue = flag;

        Predicate anded = this;

        Predicate[] predicateArray = predicates;
        int count = predicates.length;

        int index = 0;
        while(true) {
            if(index < count) {
                Predicate predicate = predicateArray[index];
                anded = new AndPredicate(anded, predicate);
                if(flagValue) {
                    break;
                }

                ++index;
                if(!flagValue) {
                    continue;
                }
            }

            return anded;
        }

        return anded;
    }

    /**
     * Performs the same fold as and() with OrPredicate, so p.or(q, r) tests p, q and r in order
     * until one accepts.
     */
    public Predicate<V> or(Predicate<? super V>... predicates) {
        boolean flagValue = flag;

        Predicate ored = this;

        Predicate[] predicateArray = predicates;
        int count = predicates.length;

        int index = 0;
        while(true) {
            if(index < count) {
                Predicate predicate = predicateArray[index];
                ored = new OrPredicate(ored, predicate);
                if(flagValue) {
                    break;
                }

                ++index;
                if(!flagValue) {
                    continue;
                }
            }

            return ored;
        }

        return ored;
    }

}
