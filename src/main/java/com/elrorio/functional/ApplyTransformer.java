/*
 * Turns a fixed value into a transformer of transformers: apply(t) runs t on the value stored at
 * construction.
 */
package com.elrorio.functional;

public class ApplyTransformer<V, R> extends Transformer<Transformer<V, R>, R> {

    private final V value;

    public ApplyTransformer(V value) {
        this.value = value;
    }

    @Override
    public R apply(Transformer<V, R> transformer) {
        return transformer.apply(value);
    }

}
