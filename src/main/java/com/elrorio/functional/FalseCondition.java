/*
 * Condition that always evaluates to false; it backs Condition.FALSE.
 */
package com.elrorio.functional;

final class FalseCondition extends Condition {

    @Override
    public boolean evaluate() {
        return false;
    }

}
