/*
 * Condition that always evaluates to true; it backs Condition.TRUE.
 */
package com.elrorio.functional;

final class TrueCondition extends Condition {

    @Override
    public boolean evaluate() {
        return true;
    }

}
