/*
 * Inverts the wrapped condition's result, except while the shared Predicate.flag is true, when the
 * result passes through unchanged.
 */
package com.elrorio.functional;

public class NotCondition extends Condition {

    private final Condition negated;

    public NotCondition(Condition negated) {
        this.negated = negated;
    }

    @Override
    public boolean evaluate() {
        boolean result = negated.evaluate();
        if(!Predicate.flag) {
            result = !result;
        }

        return result;
    }
}
