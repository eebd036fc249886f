/*
 * Chains two transformers, feeding the output of the first into the second; Transformer.andThen
 * creates these.
 */
package com.elrorio.functional;

public class ComposedTransformer<T, R, U> extends Transformer<T, U> {

    private final Transformer<? super T, ? extends R> first;
    private final Transformer<? super R, ? extends U> second;

    ComposedTransformer(Transformer<? super T, ? extends R> first, Transformer<? super R, ? extends U> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public U apply(T input) {
        // The inner call runs first, and its result is the only input that second receives.
        return second.apply(first.apply(input));
    }

}
