/*
 * Ignores its input and always returns the value fixed at construction.
 */
package com.elrorio.functional;

public class ConstantTransformer<T, U> extends Transformer<T, U> {

    private final U value;

    public ConstantTransformer(U value) {
        this.value = value;
    }

    @Override
    public U apply(T input) {
        return value;
    }

}
