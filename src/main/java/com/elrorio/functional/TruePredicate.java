/*
 * Predicate that accepts every value, null included.
 */
package com.elrorio.functional;

public class TruePredicate<T> extends Predicate<T> {

    @Override
    public boolean test(Object value) {
        return true;
    }

}
