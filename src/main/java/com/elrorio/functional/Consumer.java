/*
 * Action on a value; andThen runs this action, then the next one.
 */
package com.elrorio.functional;

public abstract class Consumer<V> {

    public abstract void accept(V value);

    public Consumer<V> andThen(Consumer<? super V> next) {
        return new ConsumerPair<>(this, next);
    }

}
