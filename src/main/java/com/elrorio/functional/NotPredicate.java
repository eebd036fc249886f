/*
 * Negates the wrapped predicate's result for the same value; while the shared flag is true, the
 * wrapped result is returned unchanged.
 */
package com.elrorio.functional;

public class NotPredicate<T> extends Predicate<T> {

    private final Predicate<? super T> predicate;

    public NotPredicate(Predicate<? super T> predicate) {
        this.predicate = predicate;
    }

    @Override
    public boolean test(T value) {
        boolean result = predicate.test(value);
        if(!flag) {
            result = !result;
        }

        return result;
    }
}
