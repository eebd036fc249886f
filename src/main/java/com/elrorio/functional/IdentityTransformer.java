/*
 * Returns its input unchanged, cast to the result type; identity() gives a new instance.
 */
package com.elrorio.functional;

public class IdentityTransformer<V, R> extends Transformer<V, R> {

    public static < V, R> Transformer<V, R> identity() {
        return new IdentityTransformer();
    }

    @Override
    public R apply(V input) {
        return (R)input;
    }

}
