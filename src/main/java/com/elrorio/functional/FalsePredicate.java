/*
 * Predicate that rejects every value, null included.
 */
package com.elrorio.functional;

public class FalsePredicate<T> extends Predicate<T> {

    @Override
    public boolean test(Object value) {
        return false;
    }

}
