/*
 * Runs two consumers on the same value, first and then second, as built by Consumer.andThen.
 */
package com.elrorio.functional;

public class ConsumerPair<T> extends Consumer<T> {

    private final Consumer<? super T> first;
    private final Consumer<? super T> second;

    ConsumerPair(Consumer<? super T> first, Consumer<? super T> second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(T value) {
        // If this call throws, second is never run.
        first.accept(value);
        second.accept(value);
    }

}
