/*
 * Two-argument predicate that accepts every pair of arguments.
 */
package com.elrorio.functional;

public class BiTruePredicate<T, U> extends BiPredicate<T, U> {

    @Override
    public boolean test(T first, U second) {
        return true;
    }

}
