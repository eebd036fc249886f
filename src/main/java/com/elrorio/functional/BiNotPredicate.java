/*
 * Negates a wrapped two-argument predicate, passing its result through unchanged while
 * Predicate.flag is true.
 */
package com.elrorio.functional;

public class BiNotPredicate<T, U> extends BiPredicate<T, U> {

    private final BiPredicate<? super T, ? super U> predicate;

    public BiNotPredicate(BiPredicate<? super T, ? super U> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T first, U second) {
        // The wrapped test always runs first, whatever the flag.
        boolean test = predicate.test(first, second);
        if(!Predicate.flag) {
            test = !test;
        }

        return test;
    }

}
