package com.elrorio.util.functional.bindings;

import com.elrorio.functional.BiPredicate;
import com.elrorio.functional.Predicate;

/**
 * A {@link BiPredicate} with its first argument bound: {@code test(u)} is {@code matcher.test(arg, u)}.
 */
public class Binding<T, U> extends Predicate<U> {

    private final BiPredicate<? super T, ? super U> matcher;
    private final T arg;

    public Binding(BiPredicate<? super T, ? super U> matcher, T arg) {
        this.matcher = matcher;
        this.arg = arg;
    }

    @Override
    public boolean test(U value) {
        return matcher.test(arg, value);
    }
}
