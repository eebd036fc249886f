/*
 * Base type for functions from V to R; constant() builds a fixed-result transformer, and andThen
 * composes this with a following one.
 */
package com.elrorio.functional;

public abstract class Transformer<V, R> {

    public static <T, U> ConstantTransformer<T, U> constant(U value) {
        return new ConstantTransformer(value);
    }

    public abstract R apply(V input);

    public <U> Transformer<V, U> andThen(Transformer<? super R, ? extends U> next) {
        return new ComposedTransformer(this, next);
    }

}
